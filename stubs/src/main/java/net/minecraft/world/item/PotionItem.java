// Stand-in for Minecraft's PotionItem: only what the mod names.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.DRINK;
    }
}
