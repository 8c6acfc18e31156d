/*
 * Options screen that behaves exactly like the hub screen, passing its parent through.
 */
package org.norteto.helium.client.screen;

import net.minecraft.client.gui.screens.Screen;

public class HeliumOptionsScreen extends HeliumHubV2Screen {
	public HeliumOptionsScreen(Screen parent) {
		super(parent);
	}
}
