package net.CalraNor.AntiOP;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the usage-statistics client: its service can't be reached from here, so nothing is
 * sent.
 */
public class Metrics {

	public Metrics(JavaPlugin plugin) {
		plugin.getLogger().info("Metrics stand-in: no usage statistics are sent.");
	}
}
