// Stand-in for Minecraft's BlockStateModelPart: only what the mod names. One part of a block
// state's model.
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModelPart {
}
