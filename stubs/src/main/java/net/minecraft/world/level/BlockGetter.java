// Stand-in for Minecraft's BlockGetter: only what the mod names. Something blocks can be read from.
package net.minecraft.world.level;

public interface BlockGetter {
}
