// Stand-in for Minecraft's BuiltInRegistries: only the registries the mod reads. They hold the
// stand-in's blocks and items, which Blocks and Items register when they load (Bootstrap loads
// both when the client starts).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final DefaultedMappedRegistry<Block> BLOCK = new DefaultedMappedRegistry<>("air");
    public static final DefaultedMappedRegistry<Item> ITEM = new DefaultedMappedRegistry<>("air");

    private BuiltInRegistries() {
    }
}
