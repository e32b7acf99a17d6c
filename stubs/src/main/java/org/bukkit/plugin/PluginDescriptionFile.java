// Stand-in for Bukkit's PluginDescriptionFile: the plugin.yml of a plug-in jar.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	public final URLClassLoader loader;
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(URLClassLoader loader) throws IOException {
		this.loader = loader;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yaml = new Yaml().load(in);
		}
	}

	public String getName() {
		// This stub keeps spaces in the name as written, whereas Bukkit replaces them with
		// underscores.
		return (String) yaml.get("name");
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Set<String> getCommands() {
		return ((Map<String, Object>) yaml.getOrDefault("commands", Map.of())).keySet();
	}
}
