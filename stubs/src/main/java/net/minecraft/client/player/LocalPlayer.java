// Stand-in for Minecraft's LocalPlayer: only what the mod calls. The console's `join` makes one.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer() {
    }
}
