// Stand-in for Minecraft's WindowRenderState: only what the mod uses. The window's part of a
// frame's state (nothing sets it here).
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    /** The width of lines for the window's size. */
    public float appropriateLineWidth;
}
