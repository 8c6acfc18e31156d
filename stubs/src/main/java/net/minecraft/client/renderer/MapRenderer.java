// Stand-in for Minecraft's MapRenderer: only what the mod names. It draws a map's picture on an
// item frame or in the hand (nothing is drawn here).
package net.minecraft.client.renderer;

public class MapRenderer {
}
