// Stand-in for Minecraft's RenderShape: only what the mod names. How a block state is drawn.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
