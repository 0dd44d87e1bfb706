// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, each written as § and its code.
package org.bukkit;

public enum ChatColor{
	/**
	 * Only five colours, unlike Bukkit's full set.
	 */
	DARK_AQUA('3'), GOLD('6'), DARK_GRAY('8'), GREEN('a'), RED('c');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	@Override
	public String toString(){
		return "§" + code;
	}
}
