// Stand-in for Minecraft's EnvironmentAttribute: only what the mod uses. A value the environment
// (dimension, biome, time) sets, such as the fog colour; with no biomes here, its default.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<V> {
    private final V defaultValue;

    EnvironmentAttribute(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    public V defaultValue() {
        return defaultValue;
    }
}
