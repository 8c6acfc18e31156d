// Stand-in for Minecraft's ShieldItem: only what the mod names.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BLOCK;
    }
}
