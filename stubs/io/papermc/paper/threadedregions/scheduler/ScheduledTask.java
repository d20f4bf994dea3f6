// Stand-in for the Folia server API, for builds, tests and the start; the server supplies the real one.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

/**
 * A task on the stand-in's tick scheduler. A period of 0 runs it once.
 */
public final class ScheduledTask {
    final Consumer<ScheduledTask> action;
    final long periodTicks;
    long nextRunTick;
    boolean cancelled;

    ScheduledTask(Consumer<ScheduledTask> action, long nextRunTick, long periodTicks) {
        this.action = action;
        this.nextRunTick = nextRunTick;
        this.periodTicks = periodTicks;
    }

    public void cancel() {
        cancelled = true;
    }
}
