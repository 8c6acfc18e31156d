// Stand-in for Minecraft's HoeItem: only what the mod names.
package net.minecraft.world.item;

public class HoeItem extends Item {
    public HoeItem(Properties properties) {
        super(properties);
    }
}
