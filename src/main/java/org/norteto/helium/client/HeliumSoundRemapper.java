/*
 * Keeps user-defined sound replacement rules (source id to target id) in the shared config and
 * applies them as sounds play. Each rule edit normalizes ids into lowercase parsed identifiers,
 * then validates and saves the config. wrap swaps a playing instance for a wrapper that carries
 * the replacement id and records the pairing in a weak map, so resolveManagedInstance can later
 * turn the original instance into the wrapper it produced. clearRules empties that map along with
 * the rules. Muting is expressed as a rule whose target is the engine's intentionally empty sound.
 */
package org.norteto.helium.client;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumSoundRemapper {
    /**
     * A rule targeting this id silences its source; describeTarget shows it as "Mute".
     */
    public static final String MUTE_SOUND_ID = SoundManager.INTENTIONALLY_EMPTY_SOUND_LOCATION.toString();
    /**
     * Maps each original instance to the wrapper made for it; weak keys let entries go once
     * nothing else holds the original.
     */
    private static final Map<SoundInstance, SoundInstance> LIVE_REMAPS = new WeakHashMap<>();
    private static final int MAX_VISIBLE_SOUNDS = 140;

    private HeliumSoundRemapper() {
    }

    public static int getMaxVisibleSounds() {
        return MAX_VISIBLE_SOUNDS;
    }

    /**
     * Sorted, de-duplicated union of the sounds the manager knows, every id on either side of a
     * rule, and the mute id, so rules referencing unloaded sounds still appear.
     */
    public static Collection<String> getAvailableSoundIds() {
        Set<String> ids = new TreeSet<>();
        Minecraft client = Minecraft.getInstance();
        if (client != null) {
            for (Identifier id : client.getSoundManager().getAvailableSounds()) {
                ids.add(id.toString());
            }
        }

        HeliumConfig config = HeliumConfigManager.get();
        if (config.soundReplacementRules != null) {
            ids.addAll(config.soundReplacementRules.keySet());
            ids.addAll(config.soundReplacementRules.values());
        }
        ids.add(MUTE_SOUND_ID);
        return ids;
    }

    /**
     * Returns a copy so later rule edits do not change what the caller holds; returns an immutable
     * empty map when there are no rules.
     */
    public static Map<String, String> getRulesSnapshot() {
        HeliumConfig config = HeliumConfigManager.get();
        Map<String, String> rules = config.soundReplacementRules;
        if (rules == null || rules.isEmpty()) {
            return Map.of();
        }
        return new LinkedHashMap<>(rules);
    }

    public static String normalizeSoundIdText(String text) {
        if (text == null) {
            return "";
        }
        // For example, "  Minecraft:Entity.Pig.Ambient " becomes "minecraft:entity.pig.ambient";
        // text that fails to parse yields "", which every caller treats as invalid.
        Identifier id = Identifier.tryParse(text.trim().toLowerCase(Locale.ROOT));
        return id == null ? "" : id.toString();
    }

    public static String describeTarget(String targetId) {
        return MUTE_SOUND_ID.equals(targetId) ? "Mute" : targetId;
    }

    public static boolean hasRule(String sourceId) {
        String normalized = normalizeSoundIdText(sourceId);
        return !normalized.isEmpty() && HeliumConfigManager.get().soundReplacementRules.containsKey(normalized);
    }

    public static boolean upsertRule(String sourceId, String targetId) {
        String normalizedSource = normalizeSoundIdText(sourceId);
        String normalizedTarget = normalizeSoundIdText(targetId);
        if (normalizedSource.isEmpty() || normalizedTarget.isEmpty()) {
            return false;
        }

        HeliumConfig config = HeliumConfigManager.get();
        // A rule mapping a sound to itself is dropped instead of stored, yet the call still saves
        // and returns true.
        if (normalizedSource.equals(normalizedTarget)) {
            config.soundReplacementRules.remove(normalizedSource);
        } else {
            config.soundReplacementRules.put(normalizedSource, normalizedTarget);
        }
        config.validate();
        HeliumConfigManager.save();
        return true;
    }

    public static boolean removeRule(String sourceId) {
        String normalizedSource = normalizeSoundIdText(sourceId);
        if (normalizedSource.isEmpty()) {
            return false;
        }

        HeliumConfig config = HeliumConfigManager.get();
        // Returns false without saving when no rule existed for the source.
        if (config.soundReplacementRules.remove(normalizedSource) == null) {
            return false;
        }
        config.validate();
        HeliumConfigManager.save();
        return true;
    }

    public static void clearRules() {
        HeliumConfig config = HeliumConfigManager.get();
        config.soundReplacementRules.clear();
        config.validate();
        HeliumConfigManager.save();
        // Dropping live mappings stops resolveManagedInstance from returning wrappers built from
        // the cleared rules.
        clearLiveMappings();
    }

    public static void preview(String soundId) {
        String normalized = normalizeSoundIdText(soundId);
        if (normalized.isEmpty()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return;
        }

        Identifier id = Identifier.tryParse(normalized);
        if (id == null) {
            return;
        }
        // Relative at 0,0,0 with no attenuation, so the preview plays at the listener once at full
        // volume and pitch, wherever the player stands.
        client.getSoundManager().play(new SimpleSoundInstance(
            id,
            SoundSource.MASTER,
            1.0F,
            1.0F,
            SoundInstance.createUnseededRandom(),
            false,
            0,
            SoundInstance.Attenuation.NONE,
            0.0D,
            0.0D,
            0.0D,
            true
        ));
    }

    public static TickableSoundInstance wrap(TickableSoundInstance instance) {
        // The cast relies on wrap returning a tickable result for a tickable input.
        return (TickableSoundInstance) wrap((SoundInstance) instance);
    }

    public static SoundInstance wrap(SoundInstance instance) {
        // Instances that are already HeliumWrappedSoundInstance pass through unchanged, which
        // stops a wrapper from being wrapped again.
        if (instance == null || instance instanceof HeliumWrappedSoundInstance) {
            return instance;
        }

        Identifier replacementId = getReplacementId(instance.getIdentifier());
        if (replacementId == null || replacementId.equals(instance.getIdentifier())) {
            return instance;
        }

        SoundInstance existing = LIVE_REMAPS.get(instance);
        // An existing wrapper is reused only if it still carries the current replacement; after a
        // rule change a new wrapper replaces the map entry.
        if (existing != null && replacementId.equals(existing.getIdentifier())) {
            return existing;
        }

        SoundInstance wrapped = instance instanceof TickableSoundInstance tickable
            ? new HeliumWrappedTickableSoundInstance(tickable, replacementId)
            : new HeliumWrappedSoundInstance(instance, replacementId);
        LIVE_REMAPS.put(instance, wrapped);
        return wrapped;
    }

    public static SoundInstance resolveManagedInstance(SoundInstance instance) {
        if (instance == null || instance instanceof HeliumWrappedSoundInstance) {
            return instance;
        }
        return LIVE_REMAPS.getOrDefault(instance, instance);
    }

    public static void clearLiveMappings() {
        LIVE_REMAPS.clear();
    }

    private static Identifier getReplacementId(Identifier sourceId) {
        if (sourceId == null) {
            return null;
        }

        // Lowercased to match the normalized rule keys; a target that cannot be parsed yields
        // null, so the sound plays unchanged.
        String sourceKey = sourceId.toString().toLowerCase(Locale.ROOT);
        String target = HeliumConfigManager.get().soundReplacementRules.get(sourceKey);
        return target == null ? null : Identifier.tryParse(target);
    }

}
