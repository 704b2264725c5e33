// Stand-in for a 1.7 server's player object, which the plug-in reaches by reflection.
package net.minecraft.server.v1_7_R4;

public class EntityPlayer {
    public int ping;
    public PlayerConnection playerConnection = new PlayerConnection();
}
