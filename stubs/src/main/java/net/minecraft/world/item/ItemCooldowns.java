// Stand-in for Minecraft's ItemCooldowns: only what the mod calls. Cooldowns by item, counted in
// the player's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return endTicks.containsKey(stack.getItem());
    }

    /** The item cannot be used for the next ticks. */
    public void addCooldown(ItemStack stack, int ticks) {
        endTicks.put(stack.getItem(), tickCount + ticks);
    }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
