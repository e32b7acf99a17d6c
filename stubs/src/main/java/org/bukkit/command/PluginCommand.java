// Stand-in for Bukkit's PluginCommand: a command named in a plugin.yml, run by its executor.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

	public final JavaPlugin plugin;
	private CommandExecutor executor;

	public PluginCommand(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}
