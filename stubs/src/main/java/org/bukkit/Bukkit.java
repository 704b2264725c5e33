// Stand-in for Bukkit's static entry point, backed by the stand-in server.
package org.bukkit;

import java.util.Collection;

import net.minecraft.server.v1_7_R4.MinecraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static MinecraftServer server;

    public static void setServer(MinecraftServer server) {
        // Replaces any earlier server, unlike Bukkit, which throws once one is set.
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
