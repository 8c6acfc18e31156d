// Stand-in for Minecraft's EnvironmentAttributeProbe: only what the mod calls. Reads environment
// attributes where the camera is; the stand-in world has no biomes or weather, so each reads as
// its default.
package net.minecraft.world.attribute;

public class EnvironmentAttributeProbe {
    public <V> V getValue(EnvironmentAttribute<V> attribute, float partialTick) {
        return attribute.defaultValue();
    }
}
