/*
 * Sets the plugin up when the server enables it. It starts metrics, adds any missing default
 * entries to words.yml and config.yml and writes both back, creates the two cooldown maps, then
 * registers the command executor and the chat listener. Both of those receive this instance and
 * read its public fields directly. The two configurations are loaded when the object is
 * constructed, so they exist before onEnable adds defaults, while the maps stay null until
 * onEnable runs.
 */
package de.raldarix.chatcensor;

import de.raldarix.chatcensor.commands.CHATCENSORCommand;
import de.raldarix.chatcensor.listener.ChatListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ChatCensor extends JavaPlugin{

	/**
	 * Prefix put in front of plugin replies; the gold code colours the text that follows it.
	 */
	public String px = ChatColor.DARK_AQUA + "[ChatCensor]" + ChatColor.GOLD + " ";
	public String name = "ChatCensor"; 
	/**
	 * The path is relative to the server's working directory, not the plugin's data folder; a
	 * missing file loads as an empty configuration.
	 */
	public File filecfg =  new File("plugins/ChatCensor", "config.yml");
	public YamlConfiguration cfg = YamlConfiguration.loadConfiguration(filecfg);
	public File filewords = new File("plugins/ChatCensor", "words.yml");
	public YamlConfiguration words = YamlConfiguration.loadConfiguration(filewords);
	
	/**
	 * Seconds left per player, counted down by that player's timer task. The chat handler runs off
	 * the main thread while the timers run on it, and both sides touch these maps.
	 */
	public ConcurrentHashMap<Player, Integer> cooldownTime;
	public ConcurrentHashMap<Player, BukkitRunnable> cooldownTask;
	
	@Override
	public void onEnable() {
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		// Defaults only fill keys that are absent when saving, so an existing words list is kept
		// as it is and these two entries only land in a new file.
		List<String> wdefault = words.getStringList("words");
		wdefault.add("fuck");
		wdefault.add("nigger");
		words.addDefault("words", wdefault);
		words.options().copyDefaults(true);
		try {
			words.save(filewords);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		cfg.addDefault("settings.antiswear.enabled", true);
		
		cfg.addDefault("settings.antispam.enabled", true);
		cfg.addDefault("settings.antispam.cooldown", 3);
		
		cfg.addDefault("settings.anticaps.enabled", true);
		cfg.addDefault("settings.anticaps.min-msg-lenght", 4);
		cfg.addDefault("settings.anticaps.max-caps-percentage", 25.0);
		cfg.addDefault("settings.anticaps.blockmsg", true);
		cfg.addDefault("settings.anticaps.uppercase-characters", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		
		cfg.addDefault("messages.nopermission", "&cno permission");
		cfg.addDefault("messages.antiswear.blocked", "&cWords are not allowed");
		cfg.addDefault("messages.antiswear.adminmsg", "&c%player% tried to swear");
		cfg.addDefault("messages.antispam.blocked", "&cYou have to wait &6%time% &cseconds.");
		cfg.addDefault("messages.antispam.adminmsg", "&c%player% tried to spam");
		cfg.addDefault("messages.anticaps.adminmsg", "&c%player% is using caps-lock.");
		cfg.addDefault("messages.anticaps.blocked", "&c%player%, please disable caps-lock.");
		
		cfg.options().copyDefaults(true);
		try {
			cfg.save(filecfg);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		cooldownTime = new ConcurrentHashMap<Player, Integer>();
		cooldownTask = new ConcurrentHashMap<Player, BukkitRunnable>();
		
		getCommand("chatcensor").setExecutor(new CHATCENSORCommand(this));
		Bukkit.getPluginManager().registerEvents(new ChatListener(this), this);
	}
	
	
}
