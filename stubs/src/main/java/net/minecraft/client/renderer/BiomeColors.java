// Stand-in for Minecraft's BiomeColors: only what the mod names. The shared biome colour resolvers.
package net.minecraft.client.renderer;

import net.minecraft.world.level.ColorResolver;

public final class BiomeColors {
    /**
     * Empty here; Minecraft's resolvers read colours from the biome.
     */
    private static final ColorResolver GRASS_COLOR_RESOLVER = new ColorResolver() {
    };
    private static final ColorResolver FOLIAGE_COLOR_RESOLVER = new ColorResolver() {
    };

    private BiomeColors() {
    }
}
