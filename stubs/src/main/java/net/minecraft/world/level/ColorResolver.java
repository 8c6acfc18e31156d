// Stand-in for Minecraft's ColorResolver: only what the mod names. Works out a biome colour (grass,
// foliage, water); the stand-in has no biomes.
package net.minecraft.world.level;

public interface ColorResolver {
}
