// Stand-in for Minecraft's Item: only what the mod calls (and what the stand-in's stacks ask):
// durability, the attribute bonus it gives in the main hand, and its name key.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;

public class Item {
    /** The item of each block that has one. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxDamage;
    private final Map<Holder<Attribute>, Double> attributeBonuses;

    public Item(Properties properties) {
        this.maxDamage = properties.maxDamage;
        this.attributeBonuses = Map.copyOf(properties.attributeBonuses);
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public double getAttributeBonus(Holder<Attribute> attribute) {
        return attributeBonuses.getOrDefault(attribute, 0.0D);
    }

    /** How the item is used when held down (most items are not). */
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public static class Properties {
        private int maxDamage;
        private final Map<Holder<Attribute>, Double> attributeBonuses = new HashMap<>();

        /**
         * Only the maximum damage is kept; Minecraft's durability also caps the stack size at one.
         */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        /** A sword: attack damage and attack speed added to the wielder's. */
        public Properties sword(float attackDamage, float attackSpeed) {
            attributeBonuses.put(Attributes.ATTACK_DAMAGE, (double) attackDamage);
            attributeBonuses.put(Attributes.ATTACK_SPEED, (double) attackSpeed);
            return this;
        }
    }
}
