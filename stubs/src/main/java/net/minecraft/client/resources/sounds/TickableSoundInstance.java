// Stand-in for Minecraft's TickableSoundInstance: only what the mod calls. A sound that changes
// while it plays (ticked by the sound engine) until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
