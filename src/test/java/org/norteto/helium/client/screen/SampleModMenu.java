package org.norteto.helium.client.screen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The test mod's "modmenu" entrypoint (src/test/resources/fabric.mod.json), shaped as the hub
 * reads it by reflection: getModConfigScreenFactory() gives an object whose create(Screen)
 * makes the mod's config screen, a single "Sparkles: off/on" button.
 */
public class SampleModMenu {
    static boolean sparkles;

    public Factory getModConfigScreenFactory() {
        return new Factory();
    }

    public static final class Factory {
        public Screen create(Screen parent) {
            return new Screen(Component.literal("Sample Mod Settings")) {
                @Override
                protected void init() {
                    addRenderableWidget(Button.builder(Component.literal("Sparkles: " + (sparkles ? "on" : "off")), button -> {
                        sparkles = !sparkles;
                        button.setMessage(Component.literal("Sparkles: " + (sparkles ? "on" : "off")));
                    }).bounds(10, 10, 120, 20).build());
                }
            };
        }
    }
}
