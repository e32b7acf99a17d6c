// Stand-in for Bukkit's Player: messages are printed to the console as "[to <name>] <text>".
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final UUID uuid;
	private final Location location;

	public Player(String name, UUID uuid, Location location) {
		this.name = name;
		this.uuid = uuid;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.world();
	}

	/** Ops are kept by name while the server runs. */
	public boolean isOp() {
		return Bukkit.getServer().ops.contains(name.toLowerCase());
	}

	public void setOp(boolean value) {
		if (value) {
			Bukkit.getServer().ops.add(name.toLowerCase());
		} else {
			Bukkit.getServer().ops.remove(name.toLowerCase());
		}
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[to " + name + "] " + message);
	}

	/** An operator has every permission. */
	@Override
	public boolean hasPermission(String permission) {
		// Unlike Bukkit, where a permission declared with default true is granted to every player,
		// this stub refuses every permission to a non-operator.
		return isOp();
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {

		public void sendMessage(BaseComponent component) {
			ClickEvent click = component.getClickEvent();
			Player.this.sendMessage(component.toPlainText() + (click == null ? "" : " <" + click.getValue() + ">"));
		}
	}
}
