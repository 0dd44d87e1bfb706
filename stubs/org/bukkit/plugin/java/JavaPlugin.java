// Stand-in for Bukkit's JavaPlugin: a plug-in that the server enables, with the commands its plugin.yml lists.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin{

	final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public void onEnable(){
	}

	public PluginCommand getCommand(String name){
		return commands.get(name);
	}
}
