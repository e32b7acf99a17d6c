// Stand-in for Bukkit's static entry point: only the members the plug-in calls, over the stand-in Server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static boolean getOnlineMode() {
		return server.getOnlineMode();
	}

	public static Logger getLogger() {
		return server.logger;
	}

	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(server.players.values());
	}

	/** The player of this name, else the first whose name starts with it, in any case. */
	public static Player getPlayer(String name) {
		Player exact = getPlayerExact(name);
		return exact != null ? exact : server.players.values().stream().filter(p -> p.getName().toLowerCase().startsWith(name.toLowerCase())).findFirst().orElse(null);
	}

	public static Player getPlayerExact(String name) {
		return server.players.get(name.toLowerCase());
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
