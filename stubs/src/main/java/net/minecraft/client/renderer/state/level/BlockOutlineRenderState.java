// Stand-in for Minecraft's BlockOutlineRenderState: only what the mod calls. The block the
// crosshair targets: where, its shape, and whether its outline goes in the translucent pass.
package net.minecraft.client.renderer.state.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockOutlineRenderState(BlockPos pos, boolean isTranslucent, VoxelShape shape) {
}
