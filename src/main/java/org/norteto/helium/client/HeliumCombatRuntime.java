package org.norteto.helium.client;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Plays the configured sound on the tick a shield cooldown ends.
 */
public final class HeliumCombatRuntime {
	/**
	 * A single shield stack, used only as the key for cooldown lookups.
	 */
	private static ItemStack shieldStack;
	private static boolean lastShieldCooling = false;

	private HeliumCombatRuntime() {
	}

	public static void onClientTick(Minecraft client) {
		if (client == null || client.player == null) {
			// Resetting here stops a stale cooling flag from firing a sound when a player or the
			// setting comes back.
			lastShieldCooling = false;
			return;
		}

		HeliumConfig config = HeliumConfigManager.get();
		if (!config.shieldReadySound) {
			lastShieldCooling = false;
			return;
		}

		ItemCooldowns cooldowns = client.player.getCooldowns();
		boolean cooling = cooldowns.isOnCooldown(getShieldStack());
		// The sound fires only on the transition from cooling to not cooling, never while the
		// cooldown stays over.
		if (lastShieldCooling && !cooling) {
			SoundEvent sound = HeliumCombatSounds.getSoundEvent(config.shieldReadySoundIndex);
			client.player.playSound(sound, config.shieldReadySoundVolume, config.shieldReadySoundPitch);
		}
		lastShieldCooling = cooling;
	}

	private static ItemStack getShieldStack() {
		if (shieldStack == null) {
			shieldStack = new ItemStack(Items.SHIELD);
		}
		return shieldStack;
	}
}
