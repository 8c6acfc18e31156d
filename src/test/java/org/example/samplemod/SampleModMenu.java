/*
 * Test mod menu entrypoint whose factory builds a throwaway settings screen backed by one static
 * flag. Each create call returns a new anonymous Screen that ignores its parent. Its init adds one
 * button that flips the flag and relabels itself.
 */
package org.example.samplemod;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The test mod's "modmenu" entrypoint (src/test/resources/fabric.mod.json), in a package of its
 * own as a mod's is, shaped as the hub reads it by reflection: getModConfigScreenFactory() gives a
 * lambda of the mod's own factory interface, whose create(Screen) makes the mod's config screen,
 * a single "Sparkles: off/on" button.
 */
public class SampleModMenu {
    /**
     * The flag is static, so its value outlives every screen built by the factory and any later
     * screen shows the last state.
     */
    public static boolean sparkles;

    public Factory getModConfigScreenFactory() {
        return parent -> new Screen(Component.literal("Sample Mod Settings")) {
            @Override
            protected void init() {
                // The label is worked out in init, so a screen rebuilt after a resize also shows
                // the current value.
                addRenderableWidget(Button.builder(Component.literal("Sparkles: " + (sparkles ? "on" : "off")), button -> {
                    sparkles = !sparkles;
                    // Relabelling in the press handler updates the text at once, without waiting
                    // for the screen to be initialised again.
                    button.setMessage(Component.literal("Sparkles: " + (sparkles ? "on" : "off")));
                }).bounds(10, 10, 120, 20).build());
            }
        };
    }

    public interface Factory {
        Screen create(Screen parent);
    }
}
