/*
 * Plays the mod's click sound through the client's sound manager. playClick plays it whenever a
 * client instance exists, and playWidgetClick only while one of the mod's screens is open. Both
 * return whether play was called.
 */
package org.norteto.helium.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public final class HeliumGuiSounds {
    private static final Identifier GUI_CLICK_SOUND = Identifier.fromNamespaceAndPath("helium", "gui.click");

    private HeliumGuiSounds() {
    }

    public static boolean playClick() {
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return false;
        }
        playClick(client);
        return true;
    }

    public static boolean playWidgetClick() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || !isHeliumScreen(client.screen)) {
            return false;
        }
        playClick(client);
        return true;
    }

    /**
     * The match is by class-name prefix, so classes in subpackages also count, and having no open
     * screen does not.
     */
    private static boolean isHeliumScreen(Object screen) {
        return screen != null && screen.getClass().getName().startsWith("org.norteto.helium.client.screen.");
    }

    /**
     * Plays on the master source at volume and pitch 1, with no looping, no delay and no
     * attenuation, relative to the listener at 0, 0, 0.
     */
    private static void playClick(Minecraft client) {
        client.getSoundManager().play(new SimpleSoundInstance(
                GUI_CLICK_SOUND,
                SoundSource.MASTER,
                1.0f,
                1.0f,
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
}
