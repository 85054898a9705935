// Stand-in for the Bukkit API: tasks counted in ticks, run on the tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Server server;
    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private int nextId = 1;
    private long currentTick;

    private static class Task {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long due;

        Task(Plugin plugin, Runnable runnable, long due, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    public long getCurrentTick() {
        return currentTick;
    }

    private int schedule(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(plugin, task, currentTick + Math.max(delay, 1), period));
        return nextId++;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(t -> t.plugin == plugin);
    }

    public void cancelAllTasks() {
        tasks.clear();
    }

    /** Advances one tick and runs every task due by then, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (task.due > currentTick || tasks.get(entry.getKey()) != task) {
                continue;
            }
            // A period of zero makes a one-time task in this stub, while Bukkit's scheduler turns
            // a zero period into one tick and repeats the task.
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(entry.getKey());
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                server.report("Task #" + entry.getKey() + " for " + task.plugin.getName() + " generated an exception", e);
            }
        }
    }
}
