/*
 * Handles /chatcensor for senders with chatcensor.admin: toggling the three filters, editing the
 * word list, setting the spam cooldown and listing words. Each change is written straight into the
 * plugin's shared configuration objects, and the matching file is saved. The listener reads those
 * same objects on every chat message, so a change takes effect on the next message without a
 * reload. A save failure is only printed and the in-memory change stays. Every path returns true,
 * so the server never prints a usage line of its own.
 */
package de.raldarix.chatcensor.commands;

import de.raldarix.chatcensor.ChatCensor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CHATCENSORCommand implements CommandExecutor{

	private ChatCensor cc;
	/**
	 * Help lines shown when there are no arguments or an unknown subcommand is given.
	 */
	private ArrayList<String> info = new ArrayList<String>();
	
	public CHATCENSORCommand(ChatCensor chatcensor) {
		cc = chatcensor;
		
		info.clear();
		info.add(ChatColor.DARK_GRAY + "> /chatcensor add <word>");
		info.add(ChatColor.DARK_GRAY + "> /chatcensor remove <word>");
		info.add(ChatColor.DARK_GRAY + "> /chatcensor list");
		info.add(ChatColor.DARK_GRAY + "> /chatcensor <antispam/antiswear/anticaps> <on/off>");
		info.add(ChatColor.DARK_GRAY + "> /chatcensor cooldown <seconds>");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Without the admin permission no subcommand runs. The sender gets the configured message
		// with & turned into the § colour marker and %player% filled with their name.
		if(sender.hasPermission("chatcensor.admin")){
			if(args.length == 0){
				for(String s : info){
					sender.sendMessage(s);
				}
				return true;
			}
			
			// The three toggle blocks differ only in key and label. A second argument of on or
			// off, in any case, sets the flag and saves; anything else, or a missing argument,
			// prints usage. Each block returns, so the later checks are not reached.
			if(args[0].equalsIgnoreCase("antiswear")){
				if(args.length >= 2){
					if(args[1].equalsIgnoreCase("on")){
						cc.cfg.set("settings.antiswear.enabled", true);
						try {
							cc.cfg.save(cc.filecfg);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(cc.px + "Anti-Swear " + ChatColor.GREEN + "enabled");
						return true;
					}else if(args[1].equalsIgnoreCase("off")){
						cc.cfg.set("settings.antiswear.enabled", false);
						try {
							cc.cfg.save(cc.filecfg);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(cc.px + "Anti-Swear " + ChatColor.RED + "disabled");
						return true;
					}else{
						sender.sendMessage(cc.px + ChatColor.RED + "Error: " + ChatColor.GOLD + "Invalid arguments");
						sender.sendMessage(cc.px + "/chatcensor antiswear <on/off>");
						return true;
					}
				}else{
					sender.sendMessage(cc.px + ChatColor.RED + "Error: " + ChatColor.GOLD + "Invalid arguments");
					sender.sendMessage(cc.px + "/chatcensor antiswear <on/off>");
					return true;
				}
			}
			
			if(args[0].equalsIgnoreCase("antispam")){
				if(args.length >= 2){
					if(args[1].equalsIgnoreCase("on")){
						cc.cfg.set("settings.antispam.enabled", true);
						try {
							cc.cfg.save(cc.filecfg);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(cc.px + "Anti-Spam " + ChatColor.GREEN + "enabled");
						return true;
					}else if(args[1].equalsIgnoreCase("off")){
						cc.cfg.set("settings.antispam.enabled", false);
						try {
							cc.cfg.save(cc.filecfg);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(cc.px + "Anti-Spam " + ChatColor.RED + "disabled");
						return true;
					}else{
						sender.sendMessage(cc.px + ChatColor.RED + "Error: " + ChatColor.GOLD + "Invalid arguments");
						sender.sendMessage(cc.px + "/chatcensor antispam <on/off>");
						return true;
					}
				}else{
					sender.sendMessage(cc.px + ChatColor.RED + "Error: " + ChatColor.GOLD + "Invalid arguments");
					sender.sendMessage(cc.px + "/chatcensor antispam <on/off>");
					return true;
				}
			}
			
			if(args[0].equalsIgnoreCase("anticaps")){
				if(args.length >= 2){
					if(args[1].equalsIgnoreCase("on")){
						cc.cfg.set("settings.anticaps.enabled", true);
						try {
							cc.cfg.save(cc.filecfg);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(cc.px + "Anti-Caps " + ChatColor.GREEN + "enabled");
						return true;
					}else if(args[1].equalsIgnoreCase("off")){
						cc.cfg.set("settings.anticaps.enabled", false);
						try {
							cc.cfg.save(cc.filecfg);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(cc.px + "Anti-Caps " + ChatColor.RED + "disabled");
						return true;
					}else{
						sender.sendMessage(cc.px + ChatColor.RED + "Error: " + ChatColor.GOLD + "Invalid arguments");
						sender.sendMessage(cc.px + "/chatcensor anticaps <on/off>");
						return true;
					}
				}else{
					sender.sendMessage(cc.px + ChatColor.RED + "Error: " + ChatColor.GOLD + "Invalid arguments");
					sender.sendMessage(cc.px + "/chatcensor anticaps <on/off>");
					return true;
				}
			}
			
			// The word is stored lowercase to match the lowercased chat text in the listener. The
			// list is not checked first, so adding a word twice stores two entries. A missing word
			// argument does nothing.
			if(args[0].equalsIgnoreCase("add")){
				if(args.length > 1){
					List<String> list = cc.words.getStringList("words");
					list.add(args[1].toLowerCase());
					cc.words.set("words", list);
					try {
						cc.words.save(cc.filewords);
					} catch (IOException e) {
						e.printStackTrace();
					}
					sender.sendMessage(cc.px + ChatColor.DARK_AQUA + args[1] + ChatColor.GOLD + " has been added.");
				}
				return true;
			}else if(args[0].equalsIgnoreCase("remove")){
				if(args.length > 1){
					List<String> list = cc.words.getStringList("words");
					// Compares the lowercased argument. List.remove takes out only the first copy,
					// so a word that was added twice stays listed once.
					if(list.contains(args[1].toLowerCase())){
						list.remove(args[1].toLowerCase());
						cc.words.set("words", list);
						try {
							cc.words.save(cc.filewords);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sender.sendMessage(cc.px + ChatColor.DARK_AQUA + args[1] + ChatColor.GOLD + " has been removed.");
					}else{
						sender.sendMessage(cc.px + ChatColor.RED + "Error: " + ChatColor.GOLD + "Wordlist does not contain " + ChatColor.DARK_AQUA + args[1]); 
					}
				}
			}else if(args[0].equalsIgnoreCase("cooldown")){
				// With no seconds given nothing happens and control falls through to the final
				// return.
				if(args.length > 1){
					// A non-numeric argument gets the usage line and nothing is saved. The new value
					// applies only to cooldowns started after this.
					try {
						cc.cfg.set("settings.antispam.cooldown", Integer.valueOf(args[1]));
					} catch (NumberFormatException e) {
						sender.sendMessage(cc.px + ChatColor.RED + "Error: " + ChatColor.GOLD + "Invalid arguments");
						sender.sendMessage(cc.px + "/chatcensor cooldown <seconds>");
						return true;
					}
					// Parsing again here cannot fail, since the same text was already parsed
					// above.
					sender.sendMessage(cc.px + "Cooldown has been set to " + ChatColor.DARK_AQUA + Integer.valueOf(args[1]));
					try {
						cc.cfg.save(cc.filecfg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else if(args[0].equalsIgnoreCase("list")){
				List<String> list = cc.words.getStringList("words");
				for(String s : list){
					sender.sendMessage(cc.px + s);
				}
				return true;
			}else{
				// Any other first word, including a typo, shows the help lines.
				for(String s : info){
					sender.sendMessage(s);
				}
			}
		}else{
			sender.sendMessage(cc.cfg.getString("messages.nopermission").replace("&", "§").replace("%player%", sender.getName()));
		}
		return true;
	}

}
