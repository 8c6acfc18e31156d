// Stand-in for Minecraft's WeighedSoundEvents: only what the mod calls. The sounds of one sound
// event (from a sounds.json), one of which is picked at random each time it plays.
package net.minecraft.client.sounds;

import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    private final Identifier location;
    private final List<Sound> sounds;

    public WeighedSoundEvents(Identifier location, List<Sound> sounds) {
        this.location = location;
        this.sounds = List.copyOf(sounds);
    }

    /** One of the sounds, or the intentionally empty sound when the event has none. */
    public Sound getSound(RandomSource random) {
        if (sounds.isEmpty()) {
            return SoundManager.INTENTIONALLY_EMPTY_SOUND;
        }
        // Each sound is equally likely here; Minecraft picks by the sounds' weights.
        return sounds.get(Math.min(sounds.size() - 1, (int) (random.nextFloat() * sounds.size())));
    }

    @Override
    public String toString() {
        return "WeighedSoundEvents[" + location + "]";
    }
}
