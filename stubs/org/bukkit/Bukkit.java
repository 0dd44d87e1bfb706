// Stand-in for Bukkit's static access to the server, here the console server in stubs/.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.ConsoleServer;

public final class Bukkit{

	public static Collection<Player> getOnlinePlayers(){
		return ConsoleServer.players.values();
	}

	public static PluginManager getPluginManager(){
		return ConsoleServer.pluginManager;
	}
}
