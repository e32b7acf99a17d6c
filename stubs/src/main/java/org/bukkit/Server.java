// Stand-in for a Bukkit server (no registry serves one). Run in a server folder: it reads
// server.properties (online-mode), loads plugins/*.jar by their plugin.yml, ticks 20 times a second on
// one thread, and runs console lines from standard input (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import standin.WebServices;

public class Server {

	public final File folder;
	/** The plug-in being constructed. */
	public PluginDescriptionFile loading;
	public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	final Map<String, Player> players = new LinkedHashMap<>();
	public final Set<String> ops = new HashSet<>();
	final Logger logger;
	private final PrintStream out;
	private final boolean onlineMode;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File folder, PrintStream out) throws IOException {
		this.folder = folder;
		this.out = out;
		this.logger = logger("");
		Properties properties = new Properties();
		File file = new File(folder, "server.properties");
		if (file.exists()) {
			try (FileReader reader = new FileReader(file)) {
				properties.load(reader);
			}
		}
		onlineMode = Boolean.parseBoolean(properties.getProperty("online-mode", "true"));
		Bukkit.server = this;
		WebServices.start(folder, logger);
		thread.execute(this::load);
		thread.scheduleAtFixedRate(scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!server.thread.isShutdown() && (line = in.readLine()) != null) {
			server.console(line).get();
		}
		System.exit(0);
	}

	private void load() {
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				loading = new PluginDescriptionFile(new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()));
				JavaPlugin plugin = (JavaPlugin) loading.loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
				for (String name : loading.getCommands()) {
					commands.put(name.toLowerCase(), new PluginCommand(plugin));
				}
				plugins.add(plugin);
				pluginManager.enablePlugin(plugin);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
		logger.info("Done, " + (onlineMode ? "online" : "offline") + " mode. Console: join, chat, op, kick, list, stop and the plug-ins' commands");
	}

	/** Runs a console line on the server's thread. */
	public Future<?> console(String line) {
		return thread.submit(() -> dispatchCommand(console, line));
	}

	/** Prints a line to the terminal, colour codes left out. */
	public void print(String text) {
		out.println(text.replaceAll("(?i)\u00a7[0-9a-fk-orx]", ""));
	}

	public Logger logger(String prefix) {
		return new Logger(null, null) {
			public void log(LogRecord record) {
				print("[" + record.getLevel() + "] " + prefix + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}
		};
	}

	public boolean getOnlineMode() {
		return onlineMode;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		String name = words[0].toLowerCase();
		PluginCommand command = commands.get(name);
		try {
			if (command != null && command.plugin.isEnabled()) {
				return command.getExecutor().onCommand(sender, command, words[0], args);
			}
			if (!sender.hasPermission("minecraft.command." + name)) {
				sender.sendMessage("You may not use " + name);
				return false;
			}
			Player player = args.length > 0 ? Bukkit.getPlayer(args[0]) : null;
			switch (name) {
			case "join":
				join(sender, args[0]);
				return true;
			case "op":
				// Ops here are a set of lower-cased names held in memory only, unlike a real
				// server, which keeps them by profile and saves them to ops.json.
				ops.add(args[0].toLowerCase());
				sender.sendMessage("Made " + args[0] + " a server operator");
				return true;
			case "list":
				StringBuilder list = new StringBuilder(players.size() + " online:");
				players.values().forEach(p -> list.append(" ").append(p.getName()).append(p.isOp() ? " (op)" : ""));
				sender.sendMessage(list.toString());
				return true;
			case "stop":
				plugins.forEach(pluginManager::disablePlugin);
				thread.shutdown();
				return true;
			case "chat":
			case "kick":
				if (player == null) {
					sender.sendMessage("No player " + (args.length > 0 ? args[0] : "") + " online");
				} else if (name.equals("kick")) {
					// A kick here only drops the player and prints a line; unlike Bukkit, it fires
					// no kick or quit event, so listeners never hear of it.
					players.remove(player.getName().toLowerCase());
					print(player.getName() + " was kicked: " + String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
				} else {
					chat(player, commandLine.trim().split(" +", 3)[2]);
				}
				return true;
			default:
				sender.sendMessage("Unknown command " + name);
				return false;
			}
		} catch (Exception e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			logger.log(Level.SEVERE, "Command " + commandLine + " failed", e);
			return false;
		}
	}

	/** Online mode: the player's profile from the profile stand-in; offline mode: the offline UUID. */
	private void join(CommandSender sender, String name) throws IOException {
		String[] profile = onlineMode ? WebServices.find("profiles.txt", 0, name)
				: new String[] { name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString() };
		if (profile == null) {
			sender.sendMessage("Refused " + name + ": no such profile");
			return;
		}
		Player player = new Player(profile[0], UUID.fromString(profile[1]), new Location(new World("world"), 0, 64, 0));
		// A second join under a name already online replaces the entry and fires the join event
		// again, where a real server would first disconnect the earlier session.
		players.put(profile[0].toLowerCase(), player);
		print(profile[0] + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	/** A text starting with / is the player's command, unless a listener cancels it. */
	private void chat(Player player, String text) {
		if (!text.startsWith("/")) {
			print("<" + player.getName() + "> " + text);
			return;
		}
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			dispatchCommand(player, text.substring(1));
		}
	}
}
