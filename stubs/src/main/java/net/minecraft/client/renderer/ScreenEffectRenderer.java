// Stand-in for Minecraft's ScreenEffectRenderer: only what the mod names. It draws the in-camera overlays such as the underwater tint (nothing is drawn here).
package net.minecraft.client.renderer;

public class ScreenEffectRenderer {
}
