package org.norteto.helium.client.screen;

import net.minecraft.client.gui.screens.Screen;

/**
 * Adds no behaviour of its own; everything comes from NorteToMenuScreen.
 */
public class HeliumHubV2Screen extends NorteToMenuScreen {
    public HeliumHubV2Screen(Screen parent) {
        super(parent);
    }
}
