// Stand-in for Bukkit's BukkitScheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    // The task runs once the server has advanced delay ticks; 1 is the next tick.
    void runTaskLater(Plugin plugin, Runnable task, long delay);
}
