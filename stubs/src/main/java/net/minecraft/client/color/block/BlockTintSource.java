// Stand-in for Minecraft's BlockTintSource: only what the mod calls. The tint of a block in the
// world (0xRRGGBB, or -1 for none).
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockTintSource {
    int colorInWorld(BlockState state, Level level, BlockPos pos);
}
