// Stand-in for Minecraft's BlockEntityRenderDispatcher: only what the mod names. It asks each
// block entity's renderer whether to draw it and draws it (nothing is drawn here).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
