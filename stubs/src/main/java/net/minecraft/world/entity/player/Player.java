// Stand-in for Minecraft's Player: only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
    protected Player() {
    }
}
