// Stand-in for Bukkit's YamlConfiguration: top-level keys only, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

	private Map<String, Object> values = new LinkedHashMap<>();

	public void load(File file) throws IOException {
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			Map<String, Object> loaded = new Yaml().load(reader);
			values = loaded == null ? new LinkedHashMap<>() : loaded;
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, writer);
		}
	}

	/**
	 * Unlike Bukkit, which removes the key on a null value, this stub stores the null; a dotted
	 * path is also taken as one key, not a nested section.
	 */
	public void set(String path, Object value) {
		values.put(path, value);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	/** A new list each call; empty when the key is missing. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (values.get(path) instanceof List<?> stored) {
			for (Object o : stored) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}
}
