// Stand-in for Minecraft's AbstractClientPlayer: only what the mod calls. A player as the client
// sees it, with its skin (none here: the stand-in loads no skins).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public abstract class AbstractClientPlayer extends Player {
    private PlayerSkin skin;

    protected AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    /**
     * Always null here; Minecraft falls back to a default skin.
     */
    public PlayerSkin getSkin() {
        return skin;
    }
}
