/*
 * Static helpers: sendMessage casts the recipient to CommandSender, and color turns & codes into
 * chat color codes.
 */
package net.CalraNor.AntiOP.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Utils {

	public static void sendMessage(Object recipient, String msg) {
		((CommandSender)recipient).sendMessage(msg);
	}
	
	public static String color(String text){
		return ChatColor.translateAlternateColorCodes('&', text);
	}
	
}
