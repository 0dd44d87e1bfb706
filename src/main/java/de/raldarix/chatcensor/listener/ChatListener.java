/*
 * Filters chat through three independent handlers: whole-word swear matching, a per-player
 * cooldown between messages, and a check on the share of capital letters. Each handler is skipped
 * when its setting is off or the player holds the matching bypass permission. All three read the
 * plugin's shared configuration on every message. The spam handler also shares the two cooldown
 * maps with the timer tasks it starts. A cancelled message is not delivered, and players with the
 * matching adminmsg permission get a notice.
 */
package de.raldarix.chatcensor.listener;

import de.raldarix.chatcensor.ChatCensor;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class ChatListener implements Listener {

	public ChatCensor chatcensor;

	public ChatListener(ChatCensor chatcensor) {
		this.chatcensor = chatcensor;
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onSwear(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		if(!chatcensor.cfg.getBoolean("settings.antiswear.enabled")){return;}
		if(p.hasPermission("chatcensor.antiswear.bypass")){return;}
		
		List<String> list = chatcensor.words.getStringList("words");
		String msg = e.getMessage().toLowerCase();
		// Splitting on single spaces means a banned word with punctuation attached, such as
		// "word!", is not matched. Admins are shown the message in its original casing via
		// getMessage.
		String[] words = msg.split(" ");
		for(String cens : list){
			for(String w : words){
				// The first match cancels the message and sends the notices once.
				if(w.equalsIgnoreCase(cens)){
					p.sendMessage(chatcensor.cfg.getString("messages.antiswear.blocked").replace("&", "§").replace("%player%", p.getName()));
					e.setCancelled(true);
					for(Player all : Bukkit.getOnlinePlayers()){
						if(all.hasPermission("chatcensor.antiswear.adminmsg")){
							all.sendMessage(chatcensor.cfg.getString("messages.antiswear.adminmsg").replace("&", "§").replace("%player%", p.getName()));
							all.sendMessage(ChatColor.DARK_GRAY + "> " + e.getMessage());
						}
					}
					return;
				}
			}
		}
		
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onSpam(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		
		if(!chatcensor.cfg.getBoolean("settings.antispam.enabled")){return;}
		if(p.hasPermission("chatcensor.antispam.bypass")){return;}
		
		// A message sent during the cooldown is cancelled but does not restart the timer; %time%
		// shows the whole seconds left.
		if(chatcensor.cooldownTime.containsKey(p)){
			p.sendMessage(chatcensor.cfg.getString("messages.antispam.blocked").replace("&", "§").replace("%time%", String.valueOf(chatcensor.cooldownTime.getOrDefault(p, 0))));
			for(Player all : Bukkit.getOnlinePlayers()){
				if(all.hasPermission("chatcensor.antispam.adminmsg")){
					all.sendMessage(chatcensor.cfg.getString("messages.antispam.adminmsg").replace("&", "§").replace("%player%", p.getName()));
				}
			}
			e.setCancelled(true);
			return;
		}
		
		// With a cooldown of 3, the entry is 3 after a message, and the timer lowers it to 2, 1
		// and then 0, at which point it is removed, so the player is blocked for about three
		// seconds. A value of 0 still blocks for one second, since removal only happens inside
		// run.
		chatcensor.cooldownTime.put(p, chatcensor.cfg.getInt("settings.antispam.cooldown"));
		
		// counts the remaining cooldown down once per second
		chatcensor.cooldownTask.put(p, new BukkitRunnable() {
			@Override
			public void run() {
				chatcensor.cooldownTime.put(p, chatcensor.cooldownTime.get(p) - 1);
				if(chatcensor.cooldownTime.get(p) <= 0){
					chatcensor.cooldownTime.remove(p);
					// Removes the task only if the map still holds this one.
					chatcensor.cooldownTask.remove(p, this);
					cancel();
				}
			}
		});
		// Delay and period are 20 ticks, one second each at the normal tick rate, so the first
		// decrement comes one second after the message.
		chatcensor.cooldownTask.get(p).runTaskTimer(chatcensor, 20L, 20L);
		
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCaps(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		if(!chatcensor.cfg.getBoolean("settings.anticaps.enabled")){return;}
		if(p.hasPermission("chatcensor.anticaps.bypass")){return;}
		
		// Messages shorter than min-msg-lenght are never checked; with the default of 4, a shouted
		// three-letter word passes.
		if(e.getMessage().length() >= chatcensor.cfg.getInt("settings.anticaps.min-msg-lenght")){
			// max-caps-percentage is the largest share allowed; only a message above it is caps.
			if(getPercentage(e.getMessage()) > chatcensor.cfg.getDouble("settings.anticaps.max-caps-percentage")){
				if(chatcensor.cfg.getBoolean("settings.anticaps.blockmsg")){
					e.setCancelled(true);
					p.sendMessage(chatcensor.cfg.getString("messages.anticaps.blocked").replace("&", "§").replace("%player%", p.getName()));
					for(Player all : Bukkit.getOnlinePlayers()){
						if(all.hasPermission("chatcensor.anticaps.adminmsg")){
							all.sendMessage(chatcensor.cfg.getString("messages.anticaps.adminmsg").replace("&", "§").replace("%player%", p.getName()));
						}
					}
				}else{
					// With blockmsg off, the message goes through in lowercase instead of being
					// cancelled.
					e.setMessage(e.getMessage().toLowerCase());
					for(Player all : Bukkit.getOnlinePlayers()){
						if(all.hasPermission("chatcensor.anticaps.adminmsg")){
							all.sendMessage(chatcensor.cfg.getString("messages.anticaps.adminmsg").replace("&", "§").replace("%player%", p.getName()));
						}
					}
				}
			}
		}
		
	}
	
	public boolean isUppercase(String msg){
		// Called with a one-character string, so this tests whether that character appears in the
		// configured set. Characters outside the set, such as accented capitals, never count.
		return chatcensor.cfg.getString("settings.anticaps.uppercase-characters").contains(msg);
	}
	
	public double getPercentage(String msg){
		double upperCase = 0;
		for(int i = 0; i < msg.length(); i++){
			if(isUppercase(msg.substring(i, i+1))){
				upperCase++;
			}
		}
		// Spaces and punctuation count in the length. In "HELLO world", 5 of 11 characters are in
		// the set, about 45.5 percent, which exceeds the default limit of 25.
		return (upperCase / msg.length()) * 100;
	}
	
}
