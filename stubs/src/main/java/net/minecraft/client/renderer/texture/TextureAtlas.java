// Stand-in for Minecraft's TextureAtlas: only what the mod names. Sprites stitched into one
// texture, whose animated ones step through their frames (nothing is drawn here).
package net.minecraft.client.renderer.texture;

public class TextureAtlas {
}
