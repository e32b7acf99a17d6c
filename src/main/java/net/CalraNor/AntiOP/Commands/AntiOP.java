/*
 * Handles the /antiop command: after an antiop.use check it dispatches on the first argument to
 * print help, reload and restart the plugin, add or remove a player from the plugin's stored list,
 * or run an update check. Add and remove only act for a non-player sender such as the console; a
 * player sender gets no reply. On an online-mode server entries are stored as dashless UUIDs, on
 * an offline one as player names. A player who is not online is resolved through UUIDFetcher and,
 * in offline mode, NameFetcher as well.
 */
package net.CalraNor.AntiOP.Commands;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.CalraNor.AntiOP.Main;
import net.CalraNor.AntiOP.UpdaterV2;
import net.CalraNor.AntiOP.Utils.NameFetcher;
import net.CalraNor.AntiOP.Utils.UUIDFetcher;
import net.CalraNor.AntiOP.Utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AntiOP implements CommandExecutor{

	/**
	 * Looks up the running Main instance when the executor is created; every branch reads the
	 * config and changes the list through it.
	 */
	Main plugin = Main.getPlugin(Main.class);
	
	/**
	 * Case-sensitive exact match over the list; an empty list gives false. Used only to skip
	 * adding a UUID that is already in the Ops list.
	 */
	private boolean loopContains(String name, List<String> list)
	{
	   Iterator<String> iterator = list.iterator();
	   while (iterator.hasNext())
	   {
	     if (iterator.next().equals(name)) return true;
	   }
	   return false;
	} 
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	
		if(!sender.hasPermission("antiop.use")) {
		
			Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &eNo Permissions"));
			return true;
			
		}
		
		// With no subcommand the sender just gets the usage block; the same block is repeated for
		// add or remove without a name.
		if(args.length == 0) {
			
			Utils.sendMessage(sender, Utils.color("&e======&c[&4AntiOP&c]&e======"));
			Utils.sendMessage(sender, Utils.color("&eCommands: /antiop reload"));
			Utils.sendMessage(sender, Utils.color("&eCommands: /antiop add <playername>"));
			Utils.sendMessage(sender, Utils.color("&eCommands: /antiop remove <playername>"));
			Utils.sendMessage(sender, Utils.color("&e======&c[&4AntiOP&c]&e======"));
			
			return true;
			
		}
		
		if(args[0].equalsIgnoreCase("reload")) {
		
			plugin.getConfig().reload();
			// The reply is sent before the disable/enable cycle restarts the plugin.
			Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &ePlugin reloaded"));
			
			Bukkit.getPluginManager().disablePlugin(plugin);
			Bukkit.getPluginManager().enablePlugin(plugin);
			
			return true;
			
		}
		
		if(args[0].equalsIgnoreCase("add")) {
			
			if(args.length == 1){
				Utils.sendMessage(sender, Utils.color("&e======&c[&4AntiOP&c]&e======"));
				Utils.sendMessage(sender, Utils.color("&eCommands: /antiop reload"));
				Utils.sendMessage(sender, Utils.color("&eCommands: /antiop add <playername>"));
				Utils.sendMessage(sender, Utils.color("&eCommands: /antiop remove <playername>"));
				Utils.sendMessage(sender, Utils.color("&e======&c[&4AntiOP&c]&e======"));
				
				return true;
				
			}
			
			//Only For ConsoleSender
			if(!(sender instanceof Player)){
				
				if(Bukkit.getOnlineMode()) {
					
					// An online player's UUID comes straight from the server; the remote lookup is
					// only needed when they are not online.
					Player target = Bukkit.getPlayerExact(args[1]);
					
					if(target == null) {
						
						try {
							
							UUID uuid = new UUIDFetcher().getUUID(args[1]);
							
							// Keys are UUIDs with their dashes removed, so the 36-character form
							// becomes 32 hex digits; a key already present returns without any
							// message.
							if(loopContains(uuid.toString().replace("-", ""), plugin.getConfig().getStringList("Ops"))) {
								
								return true;
								
							}else {
								
								plugin.addList(uuid.toString().replace("-", ""));
								Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &aSuccefully"));
								return true;
								
							}
	
							
						}catch (Exception e) {
							// Any exception in the lookup or the list update lands here and is
							// reported as an unknown player.
							Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &cError. Player not exist"));
							return true;
						}
						
					}
					
					plugin.addList(target.getUniqueId().toString().replace("-", ""));
					Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &aSuccefully"));
					
					return true;
					
				}else {
					
					Player target = Bukkit.getPlayerExact(args[1]);
					
					if(target == null) {
						
						try {
							
							// Offline mode keys on names; resolving the typed name to a UUID and
							// back stores the name the profile service returns for that UUID.
							UUID uuid = new UUIDFetcher().getUUID(args[1]);
							
							String name = new NameFetcher().getName(uuid);
							
							plugin.addList(name);
							Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &aSuccefully"));
							
							return true;
							
						}catch (Exception e) {
							Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &cError. Player not exist"));
							return true;
						}
						
					}
					
					plugin.addList(target.getName());
					Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &aSuccefully"));
					
					return true;
					
				}
				
			}else {
				
				// Player senders are ignored here and get no response.
				return true;
				
			}
			
		}
		
		if(args[0].equalsIgnoreCase("remove")) {
			
			if(args.length == 1){
				Utils.sendMessage(sender, Utils.color("&e======&c[&4AntiOP&c]&e======"));
				Utils.sendMessage(sender, Utils.color("&eCommands: /antiop reload"));
				Utils.sendMessage(sender, Utils.color("&eCommands: /antiop add <playername>"));
				Utils.sendMessage(sender, Utils.color("&eCommands: /antiop remove <playername>"));
				Utils.sendMessage(sender, Utils.color("&e======&c[&4AntiOP&c]&e======"));
				
				return true;
				
			}
			
			//Only For ConsoleSender
			if(!(sender instanceof Player)){
				
				if(Bukkit.getOnlineMode()) {
					
					Player target = Bukkit.getPlayerExact(args[1]);
					
					if(target == null) {
						
						try {
							
							UUID uuid = new UUIDFetcher().getUUID(args[1]);
							
							// Removal uses the same keys as add: the dashless UUID in online mode,
							// the name otherwise.
							plugin.removeList(uuid.toString().replace("-", ""));
							Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &aSuccefully"));
													
							return true;
							
						}catch (Exception e) {
							Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &cError. Player not exist"));
							return true;
						}
						
					}
					
					plugin.removeList(target.getUniqueId().toString().replace("-", ""));
					Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &aSuccefully"));
					
					return true;
					
				}else {
					
					Player target = Bukkit.getPlayerExact(args[1]);
					
					if(target == null) {
						
						try {
							
							UUID uuid = new UUIDFetcher().getUUID(args[1]);
							
							String name = new NameFetcher().getName(uuid);
							
							plugin.removeList(name);
							Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &aSuccefully"));
							
							return true;
							
						}catch (Exception e) {
							Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &cError. Player not exist"));
							return true;
						}
						
					}
					
					plugin.removeList(target.getName());
					Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &aSuccefully"));
					
					return true;
					
				}
				
			}else {
				
				return true;
				
			}
			
			
		}
		
		if(args[0].equalsIgnoreCase("update")) {
			
			// Update needs antiop.update on top of the antiop.use check above.
			if(!sender.hasPermission("antiop.update")) {
				
				Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &eNo Permissions"));
				return true;
				
			}
			
			// The console gets the check through the plug-in's logger.
			if(!(sender instanceof Player)) {
				new UpdaterV2(plugin);
				return true;
			}
			
			new UpdaterV2((Player)sender);
			return true;
			
		}
		
		// Any other first argument falls through to this short usage line.
		Utils.sendMessage(sender, Utils.color("&c[&4AntiOP&c] &c/antiop [remove, add, reload]"));
		
		return true;
		
	}

}
