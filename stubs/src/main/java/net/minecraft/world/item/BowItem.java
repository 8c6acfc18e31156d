// Stand-in for Minecraft's BowItem: only what the mod calls.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    /** How far the bow is drawn after the ticks of use: 0 to 1, full after 20 ticks. */
    public static float getPowerForTime(int ticks) {
        float seconds = ticks / 20.0F;
        float power = (seconds * seconds + seconds * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }
}
