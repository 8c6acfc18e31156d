// Stand-in for Minecraft's SubmitNodeCollector: only what the mod names. Where a frame's world
// render work is submitted (nothing is rendered here).
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
