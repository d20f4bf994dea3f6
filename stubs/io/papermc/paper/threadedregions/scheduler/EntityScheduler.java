// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Runs a player's tasks on the next tick, unless the player has left by then.
 */
public final class EntityScheduler {
    private final Player player;
    private final GlobalRegionScheduler ticks;

    public EntityScheduler(Player player, GlobalRegionScheduler ticks) {
        this.player = player;
        this.ticks = ticks;
    }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return ticks.schedule(scheduledTask -> {
            if (player.isOnline()) {
                task.accept(scheduledTask);
            }
        }, 1, 0);
    }
}
