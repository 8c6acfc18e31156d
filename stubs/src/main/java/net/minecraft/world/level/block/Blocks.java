// Stand-in for Minecraft's Blocks: the blocks the stand-in world is made of, each registered
// under its vanilla id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = register("air", new Block(MapColor.NONE, 0, false));
    public static final Block STONE = register("stone", new Block(MapColor.STONE, 0, true));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(MapColor.GRASS, 0, true));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }
}
