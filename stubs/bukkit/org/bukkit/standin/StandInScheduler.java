/* Stand-in of the Bukkit server itself (not a real server): the host part behind the API stand-in. */
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Runs tasks on the main thread when the server's tick count reaches them. */
public final class StandInScheduler implements BukkitScheduler {
    private final class Task implements BukkitTask {
        private final Plugin owner;
        private final Runnable body;
        private final long period;
        private long dueTick;

        private Task(Plugin owner, Runnable body, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.dueTick = currentTick + Math.max(1, delay);
            tasks.add(this);
        }

        @Override
        public void cancel() {
            tasks.remove(this);
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /** Advances one tick and runs what is due, earliest first; a timer is put back by its period. */
    void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>(tasks.stream().filter(task -> task.dueTick <= currentTick).toList());
        due.sort(Comparator.comparingLong(task -> task.dueTick));
        for (Task task : due) {
            if (!tasks.contains(task)) {
                continue;
            }
            if (task.period > 0) {
                task.dueTick += task.period;
            } else {
                tasks.remove(task);
            }
            task.body.run();
        }
    }

    void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.owner == plugin);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return new Task(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return new Task(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return new Task(plugin, task, delay, Math.max(1, period));
    }
}
