/*
 * Fetches the latest released version string of this plugin from the Spigot site and reports how
 * the running version compares. One constructor logs to the server console from an asynchronous
 * timer that starts 20 ticks after creation. The other sends the same results as chat to one
 * player, starts at once, and adds a clickable link when the versions differ and the local one is
 * not a beta. Both repeat every 72000 ticks, an hour at 20 ticks per second.
 */
package net.CalraNor.AntiOP;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import net.CalraNor.AntiOP.Utils.Utils;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class UpdaterV2 {

	public UpdaterV2(JavaPlugin plugin) {

		// Asynchronous so the HTTP request does not block the server thread.
		plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, () -> {

			String BASE_URL = "https://api.spigotmc.org/legacy/update.php?resource=10543";
			String localVersion = plugin.getDescription().getVersion();
			String onlineVersion;

			plugin.getLogger().info("Checking for Updates ... ");

			try {
				HttpsURLConnection con = (HttpsURLConnection) new URL(BASE_URL).openConnection();
				con.setDoOutput(true);
				con.setRequestMethod("GET");
				// Only the first line of the reply is read and used as the version string as-is.
				try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
					onlineVersion = in.readLine();
				}
			} catch (Exception ex) {
				plugin.getLogger().warning("Failed to check for an update on spigot.");
				plugin.getLogger().warning("Either spigot or you are offline or are slow to respond.");
				// Ends this run only; the timer tries again on the next period.
				return;
			}

			// Plain string equality, not an ordering: any difference, even a local "2.1" against
			// an online "2.0", falls through to the branches below.
			if (localVersion.equals(onlineVersion)) {
				plugin.getLogger().info("You are running the newest stable build.");
				plugin.getLogger().info("Your version is the last stable build.");
			} else if (localVersion.contains("Beta") || localVersion.contains("B")) {
				plugin.getLogger().info("Stable Version: " + onlineVersion + ". You are running beta version: " + localVersion);
				plugin.getLogger().info("If you are experiencing issues please fall back to last stable build.");
			} else {
				plugin.getLogger().warning("New stable version availiable!");
				plugin.getLogger().warning("Stable Version: " + onlineVersion + ". You are running version: " + localVersion);
				plugin.getLogger().warning("Update at: https://www.spigotmc.org/resources/10543/");
			}
		}, 20, 72000);
	}

	public UpdaterV2(Player p) {

		// The plugin is found by class because only a Player is passed in; each new instance
		// starts its own hourly timer for that player.
		Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(Main.getPlugin(Main.class), () -> {

			String BASE_URL = "https://api.spigotmc.org/legacy/update.php?resource=10543";
			String localVersion = Main.getPlugin(Main.class).getDescription().getVersion();
			String onlineVersion;

			Utils.sendMessage(p, Utils.color("&aChecking for Updates ... "));

			try {
				HttpsURLConnection con = (HttpsURLConnection) new URL(BASE_URL).openConnection();
				con.setDoOutput(true);
				con.setRequestMethod("GET");
				try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
					onlineVersion = in.readLine();
				}
			} catch (Exception ex) {
				Utils.sendMessage(p, Utils.color("&e&lUpdater &8» &cFailed to check for an update on spigot."));
				Utils.sendMessage(p, Utils.color("&e&lUpdater &8» &cEither spigot or you are offline or are slow to respond."));
				return;
			}

			// Same comparison and branch order as the console version, but every result goes to
			// the player as coloured chat.
			if (localVersion.equals(onlineVersion)) {
				Utils.sendMessage(p, Utils.color("&e&lUpdater &8» &6You are running the newest stable build."));
				Utils.sendMessage(p, Utils.color("&aYour version is the last stable build."));
			} else if (localVersion.contains("Beta") || localVersion.contains("B")) {
				Utils.sendMessage(p, Utils.color("&e&lUpdater &8» &6Stable Version: &c" + onlineVersion + "." + " &6You are running beta version: &c" + localVersion));
				Utils.sendMessage(p, Utils.color("&e&lUpdater &8» &cIf you are experiencing issues please fall back to last stable build."));
			} else {
				Utils.sendMessage(p, Utils.color("&e&lUpdater &8» &6New stable version availiable!"));
				Utils.sendMessage(p, Utils.color("&e&lUpdater &8» &6Stable Version: &c" + onlineVersion + "." + " &6You are running version: &c" + localVersion));
				
				// p.spigot().sendMessage sends the component so its click-to-open and hover text
				// work in the player's chat.
				TextComponent message = new TextComponent("Click me");
				message.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://www.spigotmc.org/resources/10543/"));
				message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Update Now").create()));
				p.spigot().sendMessage(message);
			}

		}, 0, 72000);
	}
}
