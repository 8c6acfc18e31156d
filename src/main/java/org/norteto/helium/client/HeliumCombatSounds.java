package org.norteto.helium.client;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class HeliumCombatSounds {
	/**
	 * The index order must match SOUND_LABELS, since the config stores a position into both
	 * arrays.
	 */
	private static final SoundEvent[] SOUND_EVENTS = new SoundEvent[]{
			SoundEvents.SHIELD_BLOCK.value(),
			SoundEvents.SHIELD_BREAK.value(),
			SoundEvents.NOTE_BLOCK_PLING.value(),
			SoundEvents.EXPERIENCE_ORB_PICKUP
	};

	private static final String[] SOUND_LABELS = new String[]{
			"Shield Block",
			"Shield Break",
			"Pling",
			"XP Orb"
	};

	private HeliumCombatSounds() {
	}

	public static int getSoundCount() {
		return SOUND_EVENTS.length;
	}

	public static SoundEvent getSoundEvent(int index) {
		return SOUND_EVENTS[clampIndex(index)];
	}

	public static String getSoundLabel(int index) {
		return SOUND_LABELS[clampIndex(index)];
	}

	/**
	 * Out-of-range indexes are clamped. For example, -3 gives 0 and 9 gives the last entry, 3.
	 */
	private static int clampIndex(int index) {
		if (index < 0) {
			return 0;
		}
		return Math.min(index, SOUND_EVENTS.length - 1);
	}
}
