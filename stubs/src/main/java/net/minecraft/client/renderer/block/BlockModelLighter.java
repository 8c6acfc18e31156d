// Stand-in for Minecraft's BlockModelLighter: only what the mod names. It works out the colour and
// light of block quads as they are meshed (nothing is meshed here).
package net.minecraft.client.renderer.block;

public class BlockModelLighter {
}
