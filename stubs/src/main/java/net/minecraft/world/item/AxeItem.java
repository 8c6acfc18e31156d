// Stand-in for Minecraft's AxeItem: only what the mod names.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
