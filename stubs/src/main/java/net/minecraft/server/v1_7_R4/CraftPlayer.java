// Stand-in for CraftBukkit's Player, kept beside the server internals it wraps.
package net.minecraft.server.v1_7_R4;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
    // Names of the players this one can no longer see.
    final Set<String> hidden = new HashSet<String>();
    private final String name;
    private final EntityPlayer handle = new EntityPlayer();

    CraftPlayer(String name, int ping) {
        this.name = name;
        this.handle.ping = ping;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean canSee(Player player) {
        return !this.hidden.contains(player.getName());
    }

    public EntityPlayer getHandle() {
        return this.handle;
    }
}
