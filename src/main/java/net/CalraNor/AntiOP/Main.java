/*
 * Plugin entry point: on enable it registers the listeners and the antiop command, optionally
 * starts the update checker, and rewrites "Ops" entries to the form the server's mode is checked
 * against. It then deops, every second, any online operator not in that list. The in-memory list
 * and the config's "Ops" key are kept equal by addList and removeList, which save and reload the
 * file after each change.
 */
package net.CalraNor.AntiOP;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.CalraNor.AntiOP.Commands.AntiOP;
import net.CalraNor.AntiOP.Utils.NameFetcher;
import net.CalraNor.AntiOP.Utils.UUIDFetcher;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private ConfigManager config = new ConfigManager(this, "config.yml", "config.yml");
	private Metrics metrics;
	/**
	 * Field initialisers run in order, so config above already exists when this reads it; onEnable
	 * reads the list again before use.
	 */
	private List<String> list = getConfig().getStringList("Ops");

	@Override
	public void onEnable() {

		list = getConfig().getStringList("Ops");
		getConfig().set("Ops", list);

		if (getConfig().getBoolean("Updater")) {
			new UpdaterV2(this);
		}

		getServer().getPluginManager().registerEvents(new Listeners(), this);

		getCommand("antiop").setExecutor(new AntiOP());

		// Convert stored ops between UUIDs and player names to match the server's online mode
		for (String op : new ArrayList<>(list)) {
			if (!Bukkit.getOnlineMode()) {
				try {
					// Length 32 or more is taken as a dashless UUID and shorter as a name: a
					// 32-character UUID becomes a name when offline, a 5-letter name becomes a
					// UUID when online.
					if (getConfig().getStringList("Ops").contains(op) && op.length() >= 32) {
						String name = new NameFetcher().getName(op);

						// The lookup runs before either list change, so if it throws the catch
						// logs and the entry stays as it was.
						addList(name);
						removeList(op);
						Bukkit.getLogger()
								.info("§c[§4AntiOP§c] §fSuccessfully convert " + op + " UUID to Player name!");
					}
				} catch (Exception e) {
					Bukkit.getLogger()
							.warning("§c[§4AntiOP§c] §fFailed to convert " + op + " UUID to Player name!");
				}
			} else {
				try {
					if (getConfig().getStringList("Ops").contains(op) && op.length() < 32) {
						UUID newuuid = new UUIDFetcher().getUUID(op);
						// Dashes are stripped to match the form both join checks compare against.
						addList(newuuid.toString().replace("-", ""));
						removeList(op);
						Bukkit.getLogger()
								.info("§c[§4AntiOP§c] §fSuccessfully convert " + op + " Player name to UUID!");
					}
				} catch (Exception e) {
					Bukkit.getLogger()
							.warning("§c[§4AntiOP§c] §fFailed to convert " + op + " Player name to UUID!");
				}
			}
		}

		// Every second, deop online operators that are not listed and run the configured commands
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread every 20 ticks after a 20-tick delay; each pass re-reads
				// "Ops" and "Commands", so changes made through addList or removeList apply on the
				// next pass.
				for (Player p : Bukkit.getOnlinePlayers()) {
					if (Bukkit.getServer().getOnlineMode()) {
						if (!getConfig().getStringList("Ops")
								.contains(p.getUniqueId().toString().replace("-", "")) && p.isOp()) {

							// Deopping first makes p.isOp() false on the next pass, so the
							// commands run once per deop.
							p.setOp(false);
							for (String s : getConfig().getStringList("Commands")) {
								Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(),
										s.replace("%player%", p.getName()).replace("&", "§"));
							}
						}
					} else {
						if (!getConfig().getStringList("Ops").contains(p.getName()) && p.isOp()) {
							p.setOp(false);
							for (String s : getConfig().getStringList("Commands")) {
								Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(),
										s.replace("%player%", p.getName()).replace("&", "§"));
							}
						}
					}
				}
			}
		}, 20, 20);

		metrics = new Metrics(this);

	}

	/**
	 * Removes the first matching occurrence; an absent entry still leads to a save and reload.
	 */
	public void removeList(String op) {
		list.remove(op);
		getConfig().set("Ops", list);
		getConfig().save();
		getConfig().reload();
	}

	/**
	 * No duplicate check, so adding an existing entry stores it twice.
	 */
	public void addList(String op) {
		list.add(op);
		getConfig().set("Ops", list);
		getConfig().save();
		getConfig().reload();
	}

	/**
	 * Returns the plugin's own ConfigManager in place of JavaPlugin's default config, so every
	 * getConfig() call on Main, including those in Listeners, uses this object.
	 */
	public ConfigManager getConfig() {
		return config;
	}

	/**
	 * Null until onEnable reaches its last step.
	 */
	public Metrics getMetrics() {
		return metrics;
	}
}
