// Stand-in for Minecraft's BlockColors: only what the mod calls. The tint sources of the tinted
// blocks: of the stand-in's blocks, grass (the plains grass colour; the stand-in has no biomes).
package net.minecraft.client.color.block;

import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private static final int PLAINS_GRASS = 0x91BD59;

    private final Map<Block, List<BlockTintSource>> sources = Map.of(
            Blocks.GRASS_BLOCK, List.of((state, level, pos) -> PLAINS_GRASS));

    /** The block's tint source of that index, or null when it has none. */
    public BlockTintSource getTintSource(BlockState state, int index) {
        List<BlockTintSource> blockSources = sources.getOrDefault(state.getBlock(), List.of());
        return index < blockSources.size() ? blockSources.get(index) : null;
    }
}
