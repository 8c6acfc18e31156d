// Stand-in for Minecraft's LightCoordsUtil: only what the mod calls. Packed light: block light
// (0-15) in bits 4-7, sky light in bits 20-23.
package net.minecraft.util;

public final class LightCoordsUtil {
    private LightCoordsUtil() {
    }

    /** The light with its block light raised to at least the emission. */
    public static int lightCoordsWithEmission(int lightCoords, int emission) {
        int block = Math.max(lightCoords >> 4 & 0xF, emission);
        int sky = lightCoords >> 20 & 0xF;
        return block << 4 | sky << 20;
    }
}
