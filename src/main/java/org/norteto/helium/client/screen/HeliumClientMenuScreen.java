package org.norteto.helium.client.screen;

import net.minecraft.client.gui.screens.Screen;

//? if >=1.21.9 {
/**
 * Alias of the v2 hub screen.
 */
public class HeliumClientMenuScreen extends HeliumHubV2Screen {
    /**
     * Adds nothing of its own; all behaviour comes from HeliumHubV2Screen.
     */
    public HeliumClientMenuScreen(Screen parent) {
        super(parent);
    }
}
//?}
