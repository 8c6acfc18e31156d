/*
 * Tickable variant of the wrapped sound: it forwards each tick to the delegate and takes a fresh
 * snapshot afterwards, and it reports itself stopped once the delegate is gone.
 */
package org.norteto.helium.client;

import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.Identifier;

final class HeliumWrappedTickableSoundInstance
        extends HeliumWrappedSoundInstance
        implements TickableSoundInstance {
    HeliumWrappedTickableSoundInstance(TickableSoundInstance delegate, Identifier replacementId) {
        super(delegate, replacementId);
    }

    @Override
    public boolean isStopped() {
        // A delegate that has been collected counts as stopped, so the sound can be ended.
        return !(this.getDelegate() instanceof TickableSoundInstance tickable) || tickable.isStopped();
    }

    @Override
    public void tick() {
        if (this.getDelegate() instanceof TickableSoundInstance tickable) {
            tickable.tick();
            // Snapshots right after the tick so the values cached from this tick survive even if
            // the delegate is later collected.
            this.syncSnapshot(tickable);
        }
    }
}
