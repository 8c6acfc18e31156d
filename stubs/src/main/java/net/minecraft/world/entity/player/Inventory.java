// Stand-in for Minecraft's Inventory: only what the mod calls. 36 slots (the first 9 are the
// hotbar, the selected one is the main hand).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    /**
     * No method changes this, so the main hand is always slot 0; Minecraft lets the player pick
     * any hotbar slot.
     */
    private int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** The first empty one of the 36 slots, or -1 when none is empty. */
    public int getFreeSlot() {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++) {
            if (items[slot].isEmpty()) {
                return slot;
            }
        }
        return -1;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    public void setSelectedItem(ItemStack stack) {
        items[selected] = stack;
    }
}
