// Stand-in for Minecraft's PlayerModelType: only what the mod uses. Wide or slim arms.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    SLIM,
    WIDE
}
