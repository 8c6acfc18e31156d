/*
 * Delays a full terrain rebuild until a few ticks after a refresh request, so requests in quick
 * succession lead to one rebuild. requestTerrainRefresh arms a countdown, and onClientTick counts
 * it down once per call, rebuilding all chunk sections when it reaches zero.
 */
package org.norteto.helium.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumGrasstopReloadGuard {
    private static final int RESOURCE_RELOAD_SETTLE_TICKS = 6;

    private static int pendingTicks;
    private static String pendingReason = "resources";

    private HeliumGrasstopReloadGuard() {
    }

    public static void requestTerrainRefresh(String reason) {
        // A new request restarts the 6-tick countdown and replaces the reason; a null or blank
        // reason becomes "resources".
        pendingReason = reason == null || reason.isBlank() ? "resources" : reason;
        pendingTicks = RESOURCE_RELOAD_SETTLE_TICKS;
    }

    public static void onClientTick(Minecraft client) {
        if (pendingTicks <= 0) {
            return;
        }
        if (!HeliumRenderMode.shouldRemoveGeometryShading()) {
            pendingTicks = 0;
            return;
        }
        // Without a loaded level, the countdown pauses rather than expiring.
        if (client.level == null || client.levelRenderer == null) {
            return;
        }

        pendingTicks--;
        if (pendingTicks > 0) {
            return;
        }

        client.levelRenderer.allChanged();
        if (client.levelRenderer.getSectionOcclusionGraph() != null) {
            client.levelRenderer.getSectionOcclusionGraph().invalidate();
        }
        if (HeliumConfigManager.get().rendererTelemetryEnabled && client.gui != null) {
            client.gui.setOverlayMessage(Component.literal("Grass-Top terrain refreshed: " + pendingReason), false);
        }
    }
}
