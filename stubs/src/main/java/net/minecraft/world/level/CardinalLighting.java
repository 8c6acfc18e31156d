// Stand-in for Minecraft's CardinalLighting: only what the mod names. How bright each side of a
// block is lit in a dimension.
package net.minecraft.world.level;

public class CardinalLighting {
}
