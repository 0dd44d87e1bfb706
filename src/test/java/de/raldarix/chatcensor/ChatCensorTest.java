/*
 * Tests the ChatCensor plug-in end to end through the console server stub. Each test deletes
 * config.yml and words.yml, loads the plug-in afresh and drives it with console lines through run.
 * For chat, run returns the line the server shows, or null when the message is cancelled; for
 * commands it always returns null. Assertions read back what the plug-in saved under
 * plugins/ChatCensor and what each Player collected in its messages list, while tick advances
 * scheduled tasks so that cooldowns can run out.
 */
package de.raldarix.chatcensor;

import static org.bukkit.plugin.java.ConsoleServer.load;
import static org.bukkit.plugin.java.ConsoleServer.player;
import static org.bukkit.plugin.java.ConsoleServer.run;
import static org.bukkit.plugin.java.ConsoleServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatCensorTest{

	/**
	 * Prefix of every command reply; ERROR is the reply to an on/off switch given a bad or missing
	 * argument.
	 */
	private static final String PX = "§3[ChatCensor]§6 ";
	private static final String ERROR = PX + "§cError: §6Invalid arguments";
	private Player admin;
	private Player steve;

	@BeforeEach
	void fresh() throws Exception{
		// Both files are deleted so that load writes the defaults again and no words or settings
		// leak in from an earlier test; delete simply returns false when a file is absent.
		new File("plugins/ChatCensor/config.yml").delete();
		new File("plugins/ChatCensor/words.yml").delete();
		enable();
	}

	/**
	 * load clears the server's players and builds a new plug-in, so admin and steve must be
	 * fetched again or they would no longer be the objects the server messages.
	 */
	private void enable() throws Exception{
		load();
		admin = online("admin", "chatcensor.admin");
		steve = online("steve");
	}

	/**
	 * player returns the existing Player for a name already online, so calling this again for that
	 * name adds permissions to the same object.
	 */
	private static Player online(String name, String... permissions){
		Player p = player(name);
		p.permissions.addAll(Arrays.asList(permissions));
		return p;
	}

	/**
	 * The file is read from disk on every call, so assertions see only what the plug-in actually
	 * saved.
	 */
	private static YamlConfiguration saved(String file){
		return YamlConfiguration.loadConfiguration(new File("plugins/ChatCensor", file));
	}

	private static void write(String file, String yaml) throws IOException{
		Files.write(Paths.get("plugins/ChatCensor", file), yaml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Throws IndexOutOfBoundsException when the player has not been sent anything yet.
	 */
	private static String last(Player p){
		return p.messages.get(p.messages.size() - 1);
	}

	@Test
	void enableWritesDefaultsAndKeepsWhatTheFilesHold() throws Exception{
		assertEquals(3, saved("config.yml").getInt("settings.antispam.cooldown"));
		assertEquals("&cno permission", saved("config.yml").getString("messages.nopermission"));
		List<String> words = saved("words.yml").getStringList("words");
		assertEquals(2, words.size());
		// This config holds only the cooldown. After enabling again, 7 must survive and the
		// missing anticaps default must be filled in, while words.yml stays as it was.
		write("config.yml", "settings:\n  antispam:\n    cooldown: 7\n");
		enable();
		assertEquals(7, saved("config.yml").getInt("settings.antispam.cooldown"));
		assertTrue(saved("config.yml").getBoolean("settings.anticaps.enabled"));
		assertEquals(words, saved("words.yml").getStringList("words"));
	}

	@Test
	void usageForNoOrUnknownArgumentAndNoPermissionForOthers(){
		run("admin /chatcensor");
		run("admin /chatcensor foo");
		// Each usage reply is five lines, so the bare command and the unknown argument give 10 in
		// all. Index 5 is the first line of the second reply, and both halves must match.
		assertEquals(10, admin.messages.size());
		assertEquals("§8> /chatcensor add <word>", admin.messages.get(5));
		assertEquals(admin.messages.subList(0, 5), admin.messages.subList(5, 10));
		run("steve /chatcensor antiswear off");
		// The & in the configured message shows up as §, and the switch is refused, so the saved
		// setting stays true.
		assertEquals(Arrays.asList("§cno permission"), steve.messages);
		assertTrue(saved("config.yml").getBoolean("settings.antiswear.enabled"));
	}

	@Test
	void filterSwitchesSaveConfigAndRejectOtherArguments(){
		String[] filters = {"antiswear", "antispam", "anticaps"};
		run("admin /chatcensor add darn");
		for(String filter : filters){
			run("admin /chatcensor " + filter + " off");
			assertFalse(saved("config.yml").getBoolean("settings." + filter + ".enabled"));
		}
		// With all three filters off, the listed word, the capitals and the immediate repeat all
		// pass.
		assertEquals("<steve> DARN it", run("steve DARN it"));
		assertEquals("<steve> DARN it", run("steve DARN it"));
		for(String filter : filters){
			admin.messages.clear();
			run("admin /chatcensor " + filter + " on");
			run("admin /chatcensor " + filter + " maybe");
			run("admin /chatcensor " + filter);
			assertTrue(saved("config.yml").getBoolean("settings." + filter + ".enabled"));
			String usage = PX + "/chatcensor " + filter + " <on/off>";
			// Index 0 is the reply to "on" and is skipped; "maybe" and the missing argument each
			// give an error followed by the usage line.
			assertEquals(Arrays.asList(ERROR, usage, ERROR, usage), admin.messages.subList(1, 5));
		}
		assertNull(run("steve DARN it"));
	}

	@Test
	void addListAndRemoveWords(){
		run("admin /chatcensor add DaRn");
		// The word is stored in lower case, whatever case it was added in.
		assertTrue(saved("words.yml").getStringList("words").contains("darn"));
		admin.messages.clear();
		run("admin /chatcensor list");
		// The two default words plus darn give three lines, with darn last because it was added
		// last.
		assertEquals(3, admin.messages.size());
		assertEquals(PX + "darn", admin.messages.get(2));
		run("admin /chatcensor remove DARN");
		assertFalse(saved("words.yml").getStringList("words").contains("darn"));
		// Removal ignores case, so the first remove succeeds and this second one fails with the
		// lower-cased word.
		run("admin /chatcensor remove darn");
		assertEquals(PX + "§cError: §6Wordlist does not contain §3darn", last(admin));
	}

	@Test
	void cooldownCommandSetsTheNextCooldown(){
		run("admin /chatcensor cooldown 5");
		assertEquals(5, saved("config.yml").getInt("settings.antispam.cooldown"));
		run("steve hi");
		assertNull(run("steve hi"));
		assertEquals("§cYou have to wait §65 §cseconds.", last(steve));
	}

	@Test
	void antiSwearCancelsAListedWordOnceAndTellsAdmins(){
		Player mod = online("mod", "chatcensor.antiswear.adminmsg");
		// The antispam bypass keeps the later messages in this test from being blocked as repeats
		// inside the cooldown.
		steve.permissions.add("chatcensor.antispam.bypass");
		run("admin /chatcensor add darn");
		// The word occurs twice, yet steve gets one warning and the mod gets one notice quoting
		// the whole message.
		assertNull(run("steve darn this DARN thing"));
		assertEquals(Arrays.asList("§cWords are not allowed"), steve.messages);
		assertEquals(Arrays.asList("§csteve tried to swear", "§8> darn this DARN thing"), mod.messages);
		// "darned" passes, so a listed word matches whole words only, not parts of words.
		assertEquals("<steve> darned", run("steve darned"));
		steve.permissions.add("chatcensor.antiswear.bypass");
		assertEquals("<steve> darn", run("steve darn"));
	}

	@Test
	void antiSpamHoldsBackUntilTheCooldownTicksPass(){
		Player mod = online("mod", "chatcensor.antispam.adminmsg");
		assertEquals("<steve> hi", run("steve hi"));
		assertNull(run("steve hi"));
		// The default cooldown is 3 seconds, and each refused message shows the seconds still
		// left.
		assertEquals("§cYou have to wait §63 §cseconds.", last(steve));
		assertEquals(Arrays.asList("§csteve tried to spam"), mod.messages);
		// 20 ticks make one second, so 2 seconds are left; 40 more ticks, 60 in all, end the
		// cooldown.
		tick(20);
		assertNull(run("steve hi"));
		assertEquals("§cYou have to wait §62 §cseconds.", last(steve));
		tick(40);
		assertEquals("<steve> hi", run("steve hi"));
		online("alex", "chatcensor.antispam.bypass");
		// Alex's first hi is not checked; the repeat right after it passes only because of the
		// bypass.
		run("alex hi");
		assertEquals("<alex> hi", run("alex hi"));
	}

	@Test
	void antiCapsBlocksLongMessagesAboveTheMaximum(){
		Player mod = online("mod", "chatcensor.anticaps.adminmsg");
		steve.permissions.add("chatcensor.antispam.bypass");
		// "HI there" with two capitals passes and "HI There" with three is blocked, so the default
		// maximum lies between them here. "HEY" passes although it is all capitals.
		assertEquals("<steve> HI there", run("steve HI there"));
		assertEquals("<steve> HEY", run("steve HEY"));
		assertNull(run("steve HI There"));
		assertEquals(Arrays.asList("§csteve, please disable caps-lock."), steve.messages);
		assertEquals(Arrays.asList("§csteve is using caps-lock."), mod.messages);
		steve.permissions.add("chatcensor.anticaps.bypass");
		assertEquals("<steve> HI There", run("steve HI There"));
	}

	@Test
	void antiCapsLowerCasesWhenBlockmsgIsOff() throws Exception{
		// With blockmsg off, a message above the maximum is turned into lower case and sent
		// instead of being cancelled, and admins are still told.
		write("config.yml", "settings:\n  anticaps:\n    blockmsg: false\n");
		enable();
		Player mod = online("mod", "chatcensor.anticaps.adminmsg");
		assertEquals("<steve> hi there", run("steve HI There"));
		assertEquals(Arrays.asList("§csteve is using caps-lock."), mod.messages);
	}
}
