// Stand-in for Minecraft's MultiPlayerGameMode: only what the mod calls. The client's side of the
// player's game mode; the console's `join` makes one.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The local player's game mode (the stand-in keeps it on the player). */
    public GameType getPlayerMode() {
        return minecraft.player == null ? GameType.SURVIVAL : minecraft.player.gameMode();
    }

    /** Survival and adventure players can be hurt (and so see their health and food). */
    public boolean canHurtPlayer() {
        GameType mode = minecraft.player == null ? GameType.SURVIVAL : minecraft.player.gameMode();
        return mode == GameType.SURVIVAL || mode == GameType.ADVENTURE;
    }
}
