// Stand-in for Minecraft's TridentItem: only what the mod names.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.SPEAR;
    }
}
