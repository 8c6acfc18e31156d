// Stand-in for Minecraft's ModelBlockRenderer: only what the mod names. It meshes block models
// into sections; world rendering does nothing here, so it meshes nothing and tints nothing.
package net.minecraft.client.renderer.block;

import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    private int getTintColor(BlockAndTintGetter level, BlockState state, BlockPos pos, int tintIndex) {
        return -1;
    }

    private void tesselateFlat(BlockQuadOutput output, float x, float y, float z, List<BlockStateModelPart> parts,
                               BlockAndTintGetter level, BlockState state, BlockPos pos) {
    }

    private void tesselateAmbientOcclusion(BlockQuadOutput output, float x, float y, float z, List<BlockStateModelPart> parts,
                                           BlockAndTintGetter level, BlockState state, BlockPos pos) {
    }
}
