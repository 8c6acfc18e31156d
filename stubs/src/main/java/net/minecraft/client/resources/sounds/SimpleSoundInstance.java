// Stand-in for Minecraft's SimpleSoundInstance: only what the mod calls. It keeps what it was
// made with, and the sound resolve picked.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    private final float volume;
    private final float pitch;
    private final RandomSource random;
    private final boolean looping;
    private final int delay;
    private final Attenuation attenuation;
    private final double x;
    private final double y;
    private final double z;
    private final boolean relative;
    private Sound sound = SoundManager.INTENTIONALLY_EMPTY_SOUND;

    public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, Attenuation attenuation, double x, double y, double z,
                               boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.random = random;
        this.looping = looping;
        this.delay = delay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** A menu sound: UI channel, a quarter volume, not positioned. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.location(), SoundSource.UI, 0.25F, pitch, SoundInstance.createUnseededRandom(),
                false, 0, Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
    }

    @Override
    public Identifier getIdentifier() {
        return location;
    }

    @Override
    public WeighedSoundEvents resolve(SoundManager soundManager) {
        WeighedSoundEvents event = soundManager.getSoundEvent(location);
        sound = event == null ? SoundManager.INTENTIONALLY_EMPTY_SOUND : event.getSound(random);
        return event;
    }

    @Override
    public Sound getSound() {
        return sound;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isRelative() {
        return relative;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    /**
     * Returns the volume exactly as given, while Minecraft multiplies it by the resolved sound's
     * own volume, sampled with the random source.
     */
    @Override
    public float getVolume() {
        return volume;
    }

    /**
     * Likewise returns the pitch as given, while Minecraft multiplies it by the resolved sound's
     * sampled pitch.
     */
    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public Attenuation getAttenuation() {
        return attenuation;
    }
}
