// Stand-in for Bukkit's EventPriority: handlers run from the first constant to the last.
package org.bukkit.event;

public enum EventPriority{
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
