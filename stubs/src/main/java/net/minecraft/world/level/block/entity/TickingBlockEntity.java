// Stand-in for Minecraft's TickingBlockEntity: only what the mod calls. One block entity's ticker,
// run by its level each tick.
package net.minecraft.world.level.block.entity;

public interface TickingBlockEntity {
    void tick();
}
