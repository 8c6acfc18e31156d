// Stand-in for Minecraft's PlayerInfo: only what the mod calls. A player on the tab list.
package net.minecraft.client.multiplayer;

import java.util.UUID;

public class PlayerInfo {
    private final UUID profileId;
    private final int latency;

    public PlayerInfo(UUID profileId, int latency) {
        this.profileId = profileId;
        this.latency = latency;
    }

    /** The round trip to the server in milliseconds. */
    public int getLatency() {
        return latency;
    }
}
