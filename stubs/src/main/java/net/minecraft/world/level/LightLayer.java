// Stand-in for Minecraft's LightLayer: only what the mod calls. Sky light and block light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
