// Stand-in for Bukkit's Player, with the members the plug-in calls.
package org.bukkit.entity;

public interface Player {
    String getName();

    boolean canSee(Player player);
}
