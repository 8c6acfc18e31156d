/*
 * Remembers the player's tick count at the last hit so callers can ask whether that hit is still
 * recent.
 */
package org.norteto.helium.client;

import net.minecraft.world.entity.player.Player;

public final class HeliumCrosshairRuntime {
    private static int lastHitTick = -1000;

    private HeliumCrosshairRuntime() {
    }

    public static void onHit(Player player) {
        if (player != null) {
            lastHitTick = player.tickCount;
        }
    }

    public static boolean isHitActive(Player player, int duration) {
        if (player == null) {
            return false;
        }
        int elapsed = player.tickCount - lastHitTick;
        // A negative elapsed value, as after tickCount restarts below the stored value, counts as
        // inactive.
        return elapsed >= 0 && elapsed <= duration;
    }
}
