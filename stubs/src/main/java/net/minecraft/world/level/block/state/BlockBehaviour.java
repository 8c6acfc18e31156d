// Stand-in for Minecraft's BlockBehaviour: only what the mod names. The base of blocks and of their
// states.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public abstract static class BlockStateBase {
    }
}
