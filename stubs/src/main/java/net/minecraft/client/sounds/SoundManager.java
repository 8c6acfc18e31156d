// Stand-in for Minecraft's SoundManager: only what the mod calls. Nothing is heard: each sound
// played is logged ("Sound: <id>") and its id kept in order.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final List<Identifier> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound.getIdentifier());
        System.out.println("Sound: " + sound.getIdentifier());
    }

    /** The ids of the sounds played so far, oldest first. */
    public List<Identifier> getPlayedSounds() {
        return List.copyOf(played);
    }
}
