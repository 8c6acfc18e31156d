// Stand-in for Minecraft's FogRenderer: only what the mod names. Sets up each frame's fog (nothing
// is rendered here).
package net.minecraft.client.renderer.fog;

public class FogRenderer {
    private static boolean fogEnabled = true;
}
