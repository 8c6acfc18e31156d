// Stand-in for Minecraft's CrossbowItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.ChargedProjectiles;

public class CrossbowItem extends Item {
    private static final int DEFAULT_CHARGE_DURATION = 25;

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.CROSSBOW;
    }

    /**
     * Always false in this stub, since its stacks hold no components.
     */
    public static boolean isCharged(ItemStack stack) {
        return !stack.getOrDefault(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY).isEmpty();
    }

    /** Ticks of use to load the crossbow (1.25 s; the stand-in has no enchantments to shorten it). */
    public static int getChargeDuration(ItemStack stack, LivingEntity user) {
        return DEFAULT_CHARGE_DURATION;
    }
}
