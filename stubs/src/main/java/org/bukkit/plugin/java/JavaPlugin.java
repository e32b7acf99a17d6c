// Stand-in for Bukkit's JavaPlugin: the loaded plug-in already sees its server, description and data folder
// while its fields are initialised.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {

	private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
	private final Server server = Bukkit.getServer();
	private final PluginDescriptionFile description = server.loading;
	private final File dataFolder = new File(server.folder, "plugins/" + description.getName());
	private final Logger logger = server.logger("[" + description.getName() + "] ");
	private boolean enabled;

	public JavaPlugin() {
		plugins.put(getClass(), this);
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
		return type.cast(plugins.get(type));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			logger.info((enabled ? "Enabling " : "Disabling ") + description.getName() + " v" + description.getVersion());
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** A file of the plug-in's jar. */
	public InputStream getResource(String filename) throws IOException {
		// A file missing from the jar throws a NullPointerException here, where Bukkit returns
		// null.
		return description.loader.findResource(filename).openStream();
	}

	public PluginCommand getCommand(String name) {
		// This stub looks the name up exactly as given, so it must be lower case, whereas Bukkit
		// lower-cases it first.
		return server.commands.get(name);
	}
}
