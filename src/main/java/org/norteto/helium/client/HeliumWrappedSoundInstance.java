/*
 * A SoundInstance that reports a replacement identifier while copying the playback properties of a
 * wrapped instance, which it holds only weakly. Each property getter re-reads the delegate while
 * it is still reachable; after that, it returns the last snapshot. resolve picks the sound event
 * and stores the chosen Sound, which getSound returns, so getSound gives the empty sound until
 * resolve has run.
 */
package org.norteto.helium.client;

import java.lang.ref.WeakReference;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

class HeliumWrappedSoundInstance implements SoundInstance {
    /**
     * Held weakly so the wrapper does not keep the original alive; once it is collected, the last
     * snapshot values stay in use.
     */
    private final WeakReference<SoundInstance> delegateRef;
    private final Identifier replacementId;
    private final RandomSource random;
    private SoundSource source;
    private boolean looping;
    private boolean relative;
    private int delay;
    private float volume;
    private float pitch;
    private double x;
    private double y;
    private double z;
    private Attenuation attenuation;
    private boolean canStartSilent;
    private boolean canPlaySound;
    private Sound sound;

    /**
     * The constructor takes a snapshot so the fields are filled even if the delegate is collected
     * before the first getter call.
     */
    HeliumWrappedSoundInstance(SoundInstance delegate, Identifier replacementId) {
        this.random = SoundInstance.createUnseededRandom();
        this.sound = SoundManager.INTENTIONALLY_EMPTY_SOUND;
        this.delegateRef = new WeakReference<>(delegate);
        this.replacementId = replacementId;
        this.syncSnapshot(delegate);
    }

    protected final SoundInstance getDelegate() {
        return this.delegateRef.get();
    }

    protected final void syncSnapshot(SoundInstance delegate) {
        if (delegate == null) {
            return;
        }

        this.source = delegate.getSource();
        this.looping = delegate.isLooping();
        this.relative = delegate.isRelative();
        this.delay = delegate.getDelay();
        this.volume = delegate.getVolume();
        this.pitch = delegate.getPitch();
        this.x = delegate.getX();
        this.y = delegate.getY();
        this.z = delegate.getZ();
        this.attenuation = delegate.getAttenuation();
        this.canStartSilent = delegate.canStartSilent();
        this.canPlaySound = delegate.canPlaySound();
    }

    private void refreshSnapshot() {
        SoundInstance delegate = this.getDelegate();
        if (delegate != null) {
            this.syncSnapshot(delegate);
        }
    }

    @Override
    public Identifier getIdentifier() {
        return this.replacementId;
    }

    /**
     * Order: the replacement event if it is registered and not the empty event, otherwise the
     * delegate's own event, otherwise (and always for a mute rule) the empty sound.
     */
    @Override
    public WeighedSoundEvents resolve(SoundManager soundManager) {
        // Variants of the replacement event are drawn with this wrapper's own unseeded random,
        // independent of the delegate.
        WeighedSoundEvents replacementEvent = soundManager.getSoundEvent(this.replacementId);
        if (replacementEvent != null && replacementEvent != SoundManager.INTENTIONALLY_EMPTY_SOUND_EVENT) {
            this.sound = replacementEvent.getSound(this.random);
            return replacementEvent;
        }

        SoundInstance delegate = this.getDelegate();
        if (delegate != null && !SoundManager.INTENTIONALLY_EMPTY_SOUND_LOCATION.equals(this.replacementId)) {
            // The delegate's sound is read only after its resolve, so it reflects the choice that
            // resolve made.
            WeighedSoundEvents delegateEvent = delegate.resolve(soundManager);
            this.sound = delegate.getSound();
            return delegateEvent;
        }

        this.sound = SoundManager.INTENTIONALLY_EMPTY_SOUND;
        return SoundManager.INTENTIONALLY_EMPTY_SOUND_EVENT;
    }

    @Override
    public Sound getSound() {
        return this.sound;
    }

    @Override
    public SoundSource getSource() {
        // Each getter refreshes first, so a delegate that moves or changes volume between calls is
        // mirrored live.
        this.refreshSnapshot();
        return this.source;
    }

    @Override
    public boolean isLooping() {
        this.refreshSnapshot();
        return this.looping;
    }

    @Override
    public boolean isRelative() {
        this.refreshSnapshot();
        return this.relative;
    }

    @Override
    public int getDelay() {
        this.refreshSnapshot();
        return this.delay;
    }

    @Override
    public float getVolume() {
        this.refreshSnapshot();
        return this.volume;
    }

    @Override
    public float getPitch() {
        this.refreshSnapshot();
        return this.pitch;
    }

    @Override
    public double getX() {
        this.refreshSnapshot();
        return this.x;
    }

    @Override
    public double getY() {
        this.refreshSnapshot();
        return this.y;
    }

    @Override
    public double getZ() {
        this.refreshSnapshot();
        return this.z;
    }

    @Override
    public Attenuation getAttenuation() {
        this.refreshSnapshot();
        return this.attenuation;
    }

    @Override
    public boolean canStartSilent() {
        this.refreshSnapshot();
        return this.canStartSilent;
    }

    @Override
    public boolean canPlaySound() {
        this.refreshSnapshot();
        return this.canPlaySound;
    }
}
