// Stand-in for Minecraft's LightmapRenderStateExtractor: only what the mod names. It works out each frame's lightmap state (nothing is rendered here).
package net.minecraft.client.renderer;

public class LightmapRenderStateExtractor {
}
