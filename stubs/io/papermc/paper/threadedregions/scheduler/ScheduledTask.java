// Stand-in for Paper's ScheduledTask.
package io.papermc.paper.threadedregions.scheduler;

import java.util.TimerTask;
import java.util.function.Consumer;

/**
 * Paper's version is an interface.
 */
public final class ScheduledTask extends TimerTask {

    private final Consumer<ScheduledTask> task;

    ScheduledTask(Consumer<ScheduledTask> task) { this.task = task; }

    public void run() { task.accept(this); }

}
