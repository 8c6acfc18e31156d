// Stand-in for Minecraft's ItemStack: only what the mod calls. An item, a count and the damage
// taken. The stand-in's stacks carry no data components and no enchantments, and their items are
// in no tag.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    /**
     * Fixed once the stack is built; Minecraft's stacks can grow and shrink.
     */
    private final int count;
    private int damage;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return false;
    }

    public ItemUseAnimation getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public Component getHoverName() {
        return Component.translatable(getItem().getDescriptionId());
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, getMaxDamage()));
    }

    public boolean isEnchanted() {
        return false;
    }

    public boolean has(DataComponentType<?> type) {
        return false;
    }

    /** The stack's component of that type; the stand-in's stacks have none, so null. */
    public <T> T get(DataComponentType<? extends T> type) {
        return null;
    }

    /** The stack's component of that type; the stand-in's stacks have none, so the default. */
    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        return defaultValue;
    }

    @Override
    public String toString() {
        return (isEmpty() ? 0 : count) + " " + getItem().getDescriptionId();
    }
}
