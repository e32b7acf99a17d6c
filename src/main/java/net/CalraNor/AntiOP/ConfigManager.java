package net.CalraNor.AntiOP;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A configuration file in the plugin's data folder. It is written from the jar's resource when
 * missing and read at construction; save() writes it and reload() reads it again.
 */
public class ConfigManager extends YamlConfiguration {

	private JavaPlugin plugin;
	private File file;

	public ConfigManager(JavaPlugin plugin, String fileName, String resource) {
		this.plugin = plugin;
		this.file = new File(plugin.getDataFolder(), fileName);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = plugin.getResource(resource)) {
				Files.copy(in, file.toPath());
			} catch (Exception e) {
				plugin.getLogger().warning("§c[§4AntiOP§c] §fFailed to write " + fileName + "!");
			}
		}
		reload();
	}

	public void save() {
		try {
			save(file);
		} catch (Exception e) {
			plugin.getLogger().warning("§c[§4AntiOP§c] §fFailed to save " + file.getName() + "!");
		}
	}

	public void reload() {
		try {
			load(file);
		} catch (Exception e) {
			plugin.getLogger().warning("§c[§4AntiOP§c] §fFailed to load " + file.getName() + "!");
		}
	}
}
