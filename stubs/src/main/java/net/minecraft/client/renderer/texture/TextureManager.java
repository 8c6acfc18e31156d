// Stand-in for Minecraft's TextureManager: only what the mod calls (it hands it to PostChain).
// No textures are uploaded here.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
