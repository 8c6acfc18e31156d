// Stand-in for Minecraft's Sound: only what the mod calls. One sound file of a sound event (its
// id: namespace and path under sounds/, without .ogg).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public class Sound {
    private final Identifier location;

    public Sound(Identifier location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "Sound[" + location + "]";
    }
}
