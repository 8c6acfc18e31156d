// Stand-in for Minecraft's ARGB: only what the mod calls. Colours are 0xAARRGGBB ints.
package net.minecraft.util;

import org.joml.Vector4f;

public final class ARGB {
    private ARGB() {
    }

    private static int alpha(int color) {
        return color >>> 24;
    }

    private static int red(int color) {
        return color >> 16 & 0xFF;
    }

    private static int green(int color) {
        return color >> 8 & 0xFF;
    }

    private static int blue(int color) {
        return color & 0xFF;
    }

    public static float alphaFloat(int color) {
        return alpha(color) / 255.0F;
    }

    /** (red, green, blue, alpha), each 0 to 1. */
    public static Vector4f vector4fFromARGB32(int color) {
        return new Vector4f(red(color) / 255.0F, green(color) / 255.0F, blue(color) / 255.0F, alphaFloat(color));
    }
}
