// Stand-in for the Minecraft server that hosts the plug-in: loads it from plugin.yml, runs the ticks and takes chat and commands from the console.
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer{

	public static final Map<String, Player> players = new LinkedHashMap<String, Player>();
	public static final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	public static PluginManager pluginManager;
	private static JavaPlugin plugin;

	/**
	 * Starts afresh with no players or tasks, creates the plug-in that plugin.yml names, registers its
	 * commands and enables it.
	 */
	public static JavaPlugin load() throws ReflectiveOperationException{
		players.clear();
		tasks.clear();
		pluginManager = new PluginManager();
		Map<String, Object> yml = new Yaml().load(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		for(Object name : ((Map<?, ?>) yml.get("commands")).keySet()){
			plugin.commands.put((String) name, new PluginCommand());
		}
		plugin.onEnable();
		return plugin;
	}

	public static Player player(String name){
		if(!players.containsKey(name)){
			players.put(name, new Player(name));
		}
		return players.get(name);
	}

	public static void tick(long ticks){
		for(long i = 0; i < ticks; i++){
			for(BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)){
				if(tasks.contains(task)){
					task.tick();
				}
			}
		}
	}

	/**
	 * Runs one console line: "op NAME", "NAME /command ARGS" or "NAME TEXT"; gives the chat line that
	 * the server shows, or null.
	 */
	public static String run(String line){
		String[] parts = line.split(" ", 2);
		if(parts[0].equals("op")){
			player(parts[1]).op = true;
			return null;
		}
		Player p = player(parts[0]);
		String text = parts.length > 1 ? parts[1] : "";
		if(text.startsWith("/")){
			String[] words = text.substring(1).split(" ");
			PluginCommand command = plugin.getCommand(words[0]);
			if(command == null){
				p.sendMessage("Unknown command");
			}else{
				command.execute(p, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
			return null;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text);
		// Chat handlers run on the calling thread, not asynchronously as on a server.
		pluginManager.callEvent(event);
		return event.isCancelled() ? null : "<" + p.getName() + "> " + event.getMessage();
	}

	public static void main(String[] args) throws Exception{
		load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		long last = System.currentTimeMillis();
		for(String line; (line = in.readLine()) != null;){
			// Ticks catch up only when a line arrives, whereas a server ticks twenty times a
			// second on its own.
			long ticks = (System.currentTimeMillis() - last) / 50;
			last += ticks * 50;
			tick(ticks);
			try {
				String chat = run(line);
				if(chat != null){
					System.out.println(chat);
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
	}
}
