// Stand-in for Minecraft's MaceItem: only what the mod names.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
