// Stand-in for Bukkit's BukkitRunnable: run by the server after its delay and then once a period, in ticks, until cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.ConsoleServer;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable{

	private long wait;
	private long period;

	public void runTaskTimer(JavaPlugin plugin, long delay, long period){
		wait = delay;
		this.period = period;
		ConsoleServer.tasks.add(this);
	}

	public void cancel(){
		// Silent if the task was never scheduled, whereas Bukkit throws IllegalStateException.
		ConsoleServer.tasks.remove(this);
	}

	/**
	 * Called by the server once a tick.
	 */
	public void tick(){
		if(--wait <= 0){
			wait = period;
			run();
		}
	}
}
