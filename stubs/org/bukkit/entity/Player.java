// Stand-in for Bukkit's Player: an online player with the permissions the server gave it, printing what it is sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender{

	private final String name;
	public final Set<String> permissions = new HashSet<String>();
	public final List<String> messages = new ArrayList<String>();
	public boolean op;

	public Player(String name){
		this.name = name;
	}

	@Override
	public void sendMessage(String message){
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission){
		return op || permissions.contains(permission);
	}

	@Override
	public String getName(){
		return name;
	}
}
