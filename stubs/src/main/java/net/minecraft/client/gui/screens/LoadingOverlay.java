// Stand-in for Minecraft's LoadingOverlay: only what the mod names. Covers the game while resources
// reload, then fades out (fadeOutStart: when the fade began, -1 before).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public class LoadingOverlay extends Overlay {
    private Minecraft minecraft;
    private long fadeOutStart = -1L;
}
