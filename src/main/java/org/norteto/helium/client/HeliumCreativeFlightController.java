package org.norteto.helium.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Abilities;

import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Updates the local player's flying speed every client tick.
 * It applies the config speed while the player can instabuild and restores the default speed otherwise,
 * except in spectator mode, where the flying speed is left to the game.
 */
public final class HeliumCreativeFlightController {
	private static final float EPSILON = 0.0001f;

	private HeliumCreativeFlightController() {
	}

	/**
	 * Synchronizes the local player's flying speed with the current effective speed target.
	 */
	public static void onClientTick(Minecraft client) {
		if (client == null || client.player == null) {
			return;
		}

		if (client.player.isSpectator()) {
			return;
		}

		Abilities abilities = client.player.getAbilities();
		// Without instabuild, the target is the fixed 0.05 flying speed.
		float targetSpeed = abilities.instabuild
				? HeliumConfigManager.get().creativeFlightSpeed
				: 0.05f;
		// Skipping near-equal speeds means the speed is written, and abilities are re-sent, only
		// when the target actually differs.
		if (Math.abs(abilities.getFlyingSpeed() - targetSpeed) <= EPSILON) {
			return;
		}

		abilities.setFlyingSpeed(targetSpeed);
		client.player.onUpdateAbilities();
	}
}
