// Stand-in for Minecraft's ShovelItem: only what the mod names.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(Properties properties) {
        super(properties);
    }
}
