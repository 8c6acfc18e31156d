// Stand-in for Minecraft's FogType: only what the mod uses. What the camera is in, for its fog.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA,
    WATER,
    POWDER_SNOW,
    ATMOSPHERIC,
    NONE
}
