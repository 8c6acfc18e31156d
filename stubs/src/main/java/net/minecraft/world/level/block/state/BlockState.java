// Stand-in for Minecraft's BlockState: only what the mod calls. A block in the world (the
// stand-in's blocks have one state each, and are in no tag).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends BlockBehaviour.BlockStateBase {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(TagKey<Block> tag) {
        // The tag is ignored, so even stone fails a check for a tag Minecraft puts it in.
        return false;
    }

    public int getLightEmission() {
        return block.lightEmission();
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return block.defaultMapColor();
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.hasCollision() ? Shapes.block() : Shapes.empty();
    }
}
