package net.CalraNor.AntiOP;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.bukkit.Server;

/**
 * The host stand-in, started in a folder with the built plug-in jar and the
 * profiles that the web stand-in serves.
 */
class Host {

	static final String ALICE = "8667ba71b85a4004af54457a9734eed7";
	static final String BOB = "f7c77d999f154a66a87dc4a51ef30d19";
	static final String CARL = "069a79f444e94726a5befca90e38aaf5";

	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final File folder;
	final Server server;

	/** config: the plugin's config.yml, or null for the jar's default. */
	Host(File folder, boolean online, String config) throws Exception {
		this.folder = folder;
		write("server.properties", "online-mode=" + online);
		write("profiles.txt", "Alice 8667ba71-b85a-4004-af54-457a9734eed7\nBob f7c77d99-9f15-4a66-a87d-c4a51ef30d19\nCarl 069a79f4-44e9-4726-a5be-fca90e38aaf5\n");
		if (config != null) {
			write("plugins/AntiOP/config.yml", config);
		}
		Path jar = folder.toPath().resolve("plugins/AntiOP.jar");
		Files.createDirectories(jar.getParent());
		if (!Files.exists(jar)) {
			Files.copy(Paths.get("target/AntiOP.jar"), jar);
		}
		server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	void write(String file, String text) throws Exception {
		Path path = folder.toPath().resolve(file);
		Files.createDirectories(path.getParent());
		Files.writeString(path, text);
	}

	/** Runs console lines and returns what they printed. */
	String run(String... lines) throws Exception {
		int start = out.toString(StandardCharsets.UTF_8).length();
		for (String line : lines) {
			server.console(line).get();
		}
		return out.toString(StandardCharsets.UTF_8).substring(start);
	}

	/** Waits up to five seconds for the text to be printed. */
	void waitFor(String text) throws Exception {
		for (int i = 0; i < 50 && !out.toString(StandardCharsets.UTF_8).contains(text); i++) {
			Thread.sleep(100);
		}
		assertTrue(out.toString(StandardCharsets.UTF_8).contains(text), text + " not in:\n" + out);
	}

	List<String> ops() {
		return Main.getPlugin(Main.class).getConfig().getStringList("Ops");
	}

	void stop() throws Exception {
		run("stop");
	}
}
