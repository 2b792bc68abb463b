// Stand-in for Paper's AsyncScheduler.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

public final class AsyncScheduler {

    /**
     * Unlike Paper, this returns no ScheduledTask.
     */
    public void runNow(JavaPlugin plugin, Consumer<ScheduledTask> task) { new Thread(new ScheduledTask(task)).start(); }

}
