// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package io.papermc.paper.threadedregions.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/**
 * Runs every task of the stand-in server, one tick at a time: 20 ticks a second while the server
 * runs, advanced by hand in tests.
 */
public final class GlobalRegionScheduler {
    private final List<ScheduledTask> tasks = new ArrayList<>();
    private long currentTick;

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) {
        return schedule(task, 1, 0);
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks,
                                       long periodTicks) {
        return schedule(task, initialDelayTicks, periodTicks);
    }

    ScheduledTask schedule(Consumer<ScheduledTask> action, long delayTicks, long periodTicks) {
        ScheduledTask task = new ScheduledTask(action, currentTick + delayTicks, periodTicks);
        tasks.add(task);
        return task;
    }

    /**
     * Runs the tasks that are due; tasks they schedule run on a later tick.
     */
    public void tick() {
        currentTick++;
        for (ScheduledTask task : List.copyOf(tasks)) {
            if (!task.cancelled && task.nextRunTick == currentTick) {
                task.action.accept(task);
                task.nextRunTick += task.periodTicks;
                task.cancelled |= task.periodTicks == 0;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    /**
     * Ticks until no task that runs once is left waiting.
     */
    public void finishPending() {
        while (tasks.stream().anyMatch(task -> task.periodTicks == 0)) {
            tick();
        }
    }
}
