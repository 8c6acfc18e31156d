// Stand-in for Minecraft's ChargedProjectiles: only what the mod calls. The projectiles loaded in
// a crossbow.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ChargedProjectiles {
    /**
     * This is the only instance, so isEmpty always holds, unlike Minecraft's loaded crossbows.
     */
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());

    private final List<ItemStack> items;

    private ChargedProjectiles(List<ItemStack> items) {
        this.items = items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<ItemStack> itemCopies() {
        return List.copyOf(items);
    }
}
