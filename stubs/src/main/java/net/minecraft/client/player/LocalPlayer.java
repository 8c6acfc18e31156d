// Stand-in for Minecraft's LocalPlayer: only what the mod calls. The console's `join` makes one
// in its level. Its connection is the singleplayer one (ClientPacketListener); the sounds it
// plays go to the sound manager at its position.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer() {
        this(null);
    }

    public LocalPlayer(ClientLevel level) {
        super(level);
        // Minecraft passes in the client's shared connection; here each player makes its own,
        // whose tab list holds only itself.
        this.connection = new ClientPacketListener(getUUID());
    }

    public boolean isLocalPlayer() {
        return true;
    }

    /** Would tell the server the abilities changed; the stand-in has no server. */
    public void onUpdateAbilities() {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.location(), SoundSource.PLAYERS, volume, pitch,
                SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.LINEAR, getX(), getY(), getZ(), false));
    }
}
