// Stand-in for Bukkit's BukkitScheduler: repeating tasks, run on the server's one thread at each tick (an
// asynchronous one starts a thread of its own there).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private record Task(JavaPlugin plugin, Runnable runnable, long first, long period) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		tasks.add(new Task(plugin, runnable, tick + Math.max(delay, 1), period));
		return tasks.size();
	}

	public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		scheduleSyncRepeatingTask(plugin, () -> new Thread(runnable).start(), delay, period);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(t -> t.plugin == plugin);
	}

	/** Called 20 times a second by the server. */
	public void tick() {
		tick++;
		for (Task t : new ArrayList<>(tasks)) {
			if (tasks.contains(t) && tick >= t.first && (tick - t.first) % t.period == 0) {
				try {
					t.runnable.run();
				} catch (Exception e) {
					Bukkit.getLogger().log(Level.SEVERE, "A task of " + t.plugin.getDescription().getName() + " failed", e);
				}
			}
		}
	}
}
