// Stand-in for Minecraft's SoundInstance: only what the mod calls. The sound's id, the sound
// chosen for it (resolve) and how it plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    Identifier getIdentifier();

    /** Looks the id up in the sound manager and picks the sound to play; null when unknown. */
    WeighedSoundEvents resolve(SoundManager soundManager);

    Sound getSound();

    SoundSource getSource();

    boolean isLooping();

    boolean isRelative();

    int getDelay();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    Attenuation getAttenuation();

    default boolean canStartSilent() {
        return false;
    }

    default boolean canPlaySound() {
        return true;
    }

    enum Attenuation {
        NONE,
        LINEAR
    }
}
