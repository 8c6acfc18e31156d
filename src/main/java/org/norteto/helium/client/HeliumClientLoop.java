/*
 * Runs on each end-of-tick event and calls every subsystem's tick in a fixed order, from flight
 * control through telemetry and notifications to keybinds, with config last. Visual addons tick
 * only when the feature router allows it.
 */
package org.norteto.helium.client;

import net.minecraft.client.Minecraft;

import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumClientLoop {
    private HeliumClientLoop() {
    }

    public static void onClientTick(Minecraft client) {
        // A null client skips the whole tick.
        if (client == null) {
            return;
        }

        HeliumCreativeFlightController.onClientTick(client);
        HeliumFeatureRouter.onClientTick(client);
        HeliumGrasstopReloadGuard.onClientTick(client);
        HeliumRuntime.onClientTick(client);
        HeliumCombatRuntime.onClientTick(client);
        HeliumHudTelemetry.onClientTick(client);
        HeliumSmartNotifications.onClientTick(client);
        if (HeliumFeatureRouter.shouldRunVisualTick()) {
            HeliumVisualAddons.onClientTick(client);
        }
        HeliumKeybinds.onClientTick(client);
        HeliumConfigManager.onClientTick(client);
    }
}
