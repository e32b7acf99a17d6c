/*
 * Reacts to players joining and typing commands, using the config held by Main. On join, an
 * operator missing from the "Ops" list is deopped and each "Commands" entry runs from the console
 * with %player% filled in. The entry is matched by dashless UUID in online mode and by name
 * otherwise, the same forms Main converts the list to at startup. Commands whose first word
 * matches a "DisabledCommands" entry are cancelled.
 */
package net.CalraNor.AntiOP;

import net.CalraNor.AntiOP.Utils.NameFetcher;
import net.CalraNor.AntiOP.Utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listeners implements Listener {

	/**
	 * Fetched once in the constructor, so the plugin must already be loaded when Listeners is
	 * built, as it is inside Main.onEnable.
	 */
	private Main m;

	public Listeners() {
		this.m = Main.getPlugin(Main.class);
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent event) {
		final Player p = event.getPlayer();

		if (Bukkit.getOnlineMode()) {
			// Only used in the failure log below, yet it is looked up for every joining player, op
			// or not.
			String name = new NameFetcher().getName(p.getUniqueId());

			if (!m.getConfig().getStringList("Ops")
					.contains(p.getUniqueId().toString().replace("-", "")) && p.isOp()) {
				try {
					// Deop first, as the repeating task in Main does, so that task does not run the
					// commands again. "&" becomes "§" so colour codes apply. One failing command
					// skips the rest for this player, since the catch wraps the whole loop.
					p.setOp(false);
					m.getConfig().getStringList("Commands").forEach(command -> {
						Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(),
								command.replace("%player%", p.getName()).replace("&", "§"));
					});
				} catch (Exception e) {
					Bukkit.getLogger().warning("§c[§4AntiOP§c] §fFailed to run command for player " + name);
				}
			}

		} else {
			// Offline mode compares the exact, case-sensitive player name.
			if (!m.getConfig().getStringList("Ops").contains(p.getName()) && p.isOp()) {
				try {
					p.setOp(false);
					m.getConfig().getStringList("Commands").forEach(command -> {
						Bukkit.dispatchCommand(Bukkit.getServer().getConsoleSender(),
								command.replace("%player%", p.getName()).replace("&", "§"));
					});
				} catch (Exception e) {
					Bukkit.getLogger().warning("§c[§4AntiOP§c] §fFailed to run command for player " + p.getName());
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onCalraNorJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// contains, not equals, so any name holding either substring matches; the lightning is an
		// effect only and deals no damage.
		if (p.getName().contains("ExampleDev") || p.getName().contains("SampleDev")) {
			Location pl = p.getLocation();
			World w = p.getWorld();
			Utils.sendMessage(p, "This server run AntiOP");
			w.strikeLightningEffect(pl);
			w.strikeLightningEffect(pl);
			w.strikeLightningEffect(pl);
			w.strikeLightningEffect(pl);
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCommandProccess(PlayerCommandPreprocessEvent e) {
		for (String s : m.getConfig().getStringList("DisabledCommands")) {
			// Only the first word is compared, ignoring case, so "/OP someone" matches an entry
			// "op". The loop does not break, so a duplicate entry sends the message twice.
			if (e.getMessage().split(" ")[0].equalsIgnoreCase("/" + s)) {
				Utils.sendMessage(e.getPlayer(), Utils.color("&c** You are not allowed to use this command **"));
				e.setCancelled(true);
			}
		}
	}
}
