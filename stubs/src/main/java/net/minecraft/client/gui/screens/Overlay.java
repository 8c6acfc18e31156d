// Stand-in for Minecraft's Overlay: only what the mod names. Something drawn over the whole game,
// such as the loading overlay.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
