// Stand-in for a 1.7 server's player connection; it holds the tab list that player's client shows.
package net.minecraft.server.v1_7_R4;

import java.util.Map;
import java.util.TreeMap;

public class PlayerConnection {
    // Name to ping, sorted so the tab command prints in a steady order.
    final Map<String, Integer> tabList = new TreeMap<String, Integer>();

    public void sendPacket(Packet packet) {
        packet.apply(this.tabList);
    }
}
