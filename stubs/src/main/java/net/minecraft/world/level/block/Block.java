// Stand-in for Minecraft's Block: only what the mod calls (and what the stand-in world asks of
// its blocks): map colour, light emitted, whether it is solid, its item.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final MapColor mapColor;
    private final int lightEmission;
    private final boolean hasCollision;
    private final BlockState defaultBlockState;

    /**
     * Takes colour, light and collision directly, where Minecraft's Block takes a Properties
     * object.
     */
    public Block(MapColor mapColor, int lightEmission, boolean hasCollision) {
        this.mapColor = mapColor;
        this.lightEmission = lightEmission;
        this.hasCollision = hasCollision;
        this.defaultBlockState = new BlockState(this);
    }

    public MapColor defaultMapColor() {
        return mapColor;
    }

    public int lightEmission() {
        return lightEmission;
    }

    public boolean hasCollision() {
        return hasCollision;
    }

    public BlockState defaultBlockState() {
        return defaultBlockState;
    }

    /** The block's item, or air when it has none. */
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
