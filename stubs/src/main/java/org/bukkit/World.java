// Stand-in for Bukkit's World: effects are printed to the console.
package org.bukkit;

public record World(String name) {

	public void strikeLightningEffect(Location location) {
		Bukkit.server.print("Lightning effect at " + location);
	}
}
