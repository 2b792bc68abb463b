// Stand-in for Paper's GlobalRegionScheduler: one timer thread, 50 ms a tick.
package io.papermc.paper.threadedregions.scheduler;

import java.util.Timer;
import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

public final class GlobalRegionScheduler {

    private final Timer timer = new Timer("Global region", true);

    /**
     * Returns nothing, whereas Paper returns the ScheduledTask.
     */
    public void runAtFixedRate(JavaPlugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        timer.scheduleAtFixedRate(new ScheduledTask(task), initialDelayTicks * 50, periodTicks * 50);
    }

}
