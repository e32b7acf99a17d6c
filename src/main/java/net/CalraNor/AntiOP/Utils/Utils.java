package net.CalraNor.AntiOP.Utils;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class Utils {

	/**
	 * The console goes through the ConsoleCommandSender cast, any other sender as it is.
	 */
	public static void sendMessage(Object recipient, String msg) {
		CommandSender sender = (CommandSender)recipient;
		if(sender instanceof ConsoleCommandSender) {
			ConsoleCommandSender con = (ConsoleCommandSender)sender;
			con.sendMessage(msg);
		}else {
			sender.sendMessage(msg);
		}
	}
	
	/**
	 * Turns '&' codes into colour codes, e.g. "&c" makes the following text red.
	 */
	public static String color(String text){
		text = ChatColor.translateAlternateColorCodes('&', text);
		return text;
	}
	
}
