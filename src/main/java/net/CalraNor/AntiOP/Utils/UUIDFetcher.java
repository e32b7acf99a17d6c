package net.CalraNor.AntiOP.Utils;

import java.util.UUID;

public class UUIDFetcher {

	/**
	 * Asks the profile service for the player's id; an unknown name gives an empty answer, and
	 * the RuntimeException that follows is left to the caller.
	 */
	public UUID getUUID(String name) {
		String output = new NameFetcher().callURL("https://api.mojang.com/users/profiles/minecraft/" + name);
		int i = output.indexOf("\"id\":\"") + 6;
		return UUID.fromString(output.substring(i, i + 32).replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
	}
}
