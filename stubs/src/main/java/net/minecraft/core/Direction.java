// Stand-in for Minecraft's Direction: only what the mod calls. The six sides; an entity faces the
// horizontal one nearest its yaw (0 south, 90 west, 180 north, 270 east).
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST;

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    public static Direction fromYRot(double yRot) {
        return BY_2D[(int) Math.floor(yRot / 90.0D + 0.5D) & 3];
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
