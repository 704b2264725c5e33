// Stand-in for the 1.7 tab-list packet: online adds or updates the name with its ping, else removes it.
package net.minecraft.server.v1_7_R4;

import java.util.Map;

public class PacketPlayOutPlayerInfo extends Packet {
    private final String name;
    private final boolean online;
    private final int ping;

    public PacketPlayOutPlayerInfo(String name, boolean online, int ping) {
        this.name = name;
        this.online = online;
        this.ping = ping;
    }

    @Override
    void apply(Map<String, Integer> tabList) {
        if (this.online) {
            tabList.put(this.name, this.ping);
        } else {
            tabList.remove(this.name);
        }
    }
}
