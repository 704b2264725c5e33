// Stand-in for a 1.7 server's packet base class.
package net.minecraft.server.v1_7_R4;

import java.util.Map;

public abstract class Packet {
    // What the receiving client does with the packet, here to its tab list.
    abstract void apply(Map<String, Integer> tabList);
}
