// Stand-in for Minecraft's ClientPacketListener: only what the mod calls. The connection of the
// stand-in's singleplayer world: its tab list holds the local player, at 0 ms.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new HashMap<>();

    public ClientPacketListener(UUID localPlayerId) {
        // The latency is fixed at 0 here; in Minecraft the server reports it.
        playerInfoMap.put(localPlayerId, new PlayerInfo(localPlayerId, 0));
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfoMap.get(id);
    }
}
