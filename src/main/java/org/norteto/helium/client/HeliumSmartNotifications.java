/*
 * Shows short action-bar warnings on each client tick when a held or worn item is nearly broken,
 * when the inventory has no empty slot, or when the player stands in darkness under open sky
 * during an overworld night. onClientTick reads the config on every call and runs one checker for
 * each enabled toggle. Each checker keeps its own static timestamp, so a warning repeats no sooner
 * than its cooldown. The durability checker also remembers which item and damage value it last
 * reported, so a different item or further damage can trigger a new warning before that cooldown
 * ends.
 */
package org.norteto.helium.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

public final class HeliumSmartNotifications {
    /**
     * Cooldowns in milliseconds, compared against differences between Util.getMillis readings.
     */
    private static final long DURABILITY_COOLDOWN_MS = 12_000L;
    private static final long INVENTORY_COOLDOWN_MS = 20_000L;
    private static final long LOW_LIGHT_COOLDOWN_MS = 18_000L;

    private static long lastDurabilityNotificationMs;
    private static long lastInventoryNotificationMs;
    private static long lastLowLightNotificationMs;
    /**
     * Holds "name:damage" of the last reported item; empty means nothing is pending, so the next
     * low item reports even inside the cooldown.
     */
    private static String lastDurabilityKey = "";

    private HeliumSmartNotifications() {
    }

    public static void onClientTick(Minecraft client) {
        if (client == null || client.player == null || client.level == null) {
            return;
        }

        HeliumConfig config = HeliumConfigManager.get();
        if (!config.smartNotificationsEnabled) {
            // Clearing the key while disabled means re-enabling reports a still-damaged item at
            // once, because the cooldown check also needs a matching key.
            lastDurabilityKey = "";
            return;
        }

        long now = Util.getMillis();
        if (config.smartNotifyLowDurability) {
            maybeNotifyLowDurability(client, config, now);
        }
        if (config.smartNotifyInventoryFull) {
            maybeNotifyInventoryFull(client, now);
        }
        if (config.smartNotifyLowLight) {
            maybeNotifyLowLight(client, now);
        }
    }

    private static void maybeNotifyLowDurability(Minecraft client, HeliumConfig config, long now) {
        ItemStack target = findLowDurabilityItem(client, config.smartNotifyDurabilityThreshold);
        if (target.isEmpty()) {
            lastDurabilityKey = "";
            return;
        }

        String key = target.getHoverName().getString() + ":" + target.getDamageValue();
        // Suppressed only when the same key repeats within 12 s; for example, a report at damage
        // 240 followed by damage 241 three seconds later changes the key and reports again.
        if (key.equals(lastDurabilityKey) && now - lastDurabilityNotificationMs < DURABILITY_COOLDOWN_MS) {
            return;
        }

        // Worked example: max 250 and damage 245 leave 5 remaining, so 2%; 1 remaining gives 0.4%,
        // which rounds to 0 and is floored to 1% so a nearly broken item never reads 0%.
        int maxDamage = Math.max(1, target.getMaxDamage());
        int remaining = maxDamage - target.getDamageValue();
        int percent = Math.max(1, Math.round((remaining / (float) maxDamage) * 100.0F));
        showMessage(client, HeliumBranding.displayName() + ": low durability on " + target.getHoverName().getString() + " (" + percent + "%)");
        lastDurabilityNotificationMs = now;
        lastDurabilityKey = key;
    }

    private static void maybeNotifyInventoryFull(Minecraft client, long now) {
        if (now - lastInventoryNotificationMs < INVENTORY_COOLDOWN_MS) {
            return;
        }

        // getFreeSlot returns -1 only when no slot is empty, so partly filled stacks with room
        // left still count as full.
        if (client.player.getInventory().getFreeSlot() != -1) {
            return;
        }

        showMessage(client, HeliumBranding.displayName() + ": inventory is full");
        lastInventoryNotificationMs = now;
    }

    private static void maybeNotifyLowLight(Minecraft client, long now) {
        if (now - lastLowLightNotificationMs < LOW_LIGHT_COOLDOWN_MS) {
            return;
        }

        if (client.level.dimension() != Level.OVERWORLD) {
            return;
        }

        // Night here is ticks 13000 to 23000 of the 24000-tick day; the timestamp only advances
        // when a message is shown, so the check repeats every tick until conditions hold.
        long dayTime = client.level.getOverworldClockTime() % 24_000L;
        if (dayTime < 13_000L || dayTime > 23_000L) {
            return;
        }

        BlockPos pos = client.player.blockPosition();
        int blockLight = client.level.getBrightness(LightLayer.BLOCK, pos);
        // Only block light counts, not sky light, and canSeeSky limits the warning to positions
        // open to the sky.
        if (blockLight <= 1 && client.level.canSeeSky(pos)) {
            showMessage(client, HeliumBranding.displayName() + ": dark area nearby, hostile mobs can spawn");
            lastLowLightNotificationMs = now;
        }
    }

    /**
     * Picks the main-hand or armor stack with the lowest remaining ratio at or below the
     * threshold, or EMPTY when none qualifies. The main hand is taken first, and armor replaces it
     * only when strictly lower, so ties keep the earlier candidate; the 1.1 start is above any
     * real ratio.
     */
    private static ItemStack findLowDurabilityItem(Minecraft client, float threshold) {
        ItemStack lowest = ItemStack.EMPTY;
        float lowestRemainingRatio = 1.1F;

        ItemStack mainHand = client.player.getMainHandItem();
        float mainHandRatio = getRemainingDurabilityRatio(mainHand);
        if (!mainHand.isEmpty() && mainHandRatio <= threshold) {
            lowest = mainHand;
            lowestRemainingRatio = mainHandRatio;
        }

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!slot.isArmor()) {
                continue;
            }
            ItemStack stack = client.player.getItemBySlot(slot);
            float remainingRatio = getRemainingDurabilityRatio(stack);
            if (stack.isEmpty() || remainingRatio > threshold || remainingRatio >= lowestRemainingRatio) {
                continue;
            }
            lowest = stack;
            lowestRemainingRatio = remainingRatio;
        }

        return lowest;
    }

    private static float getRemainingDurabilityRatio(ItemStack stack) {
        // Empty or undamageable stacks report 1.0, so they never pass a threshold below 1; the
        // clamp keeps the ratio within 0 to 1.
        if (stack == null || stack.isEmpty() || !stack.isDamageableItem()) {
            return 1.0F;
        }

        int maxDamage = Math.max(1, stack.getMaxDamage());
        int remaining = maxDamage - stack.getDamageValue();
        return Mth.clamp(remaining / (float) maxDamage, 0.0F, 1.0F);
    }

    private static void showMessage(Minecraft client, String message) {
        if (message == null || message.isBlank()) {
            return;
        }

        Component text = Component.literal(message);
        // The action-bar overlay is preferred; chat is used only when no gui exists.
        if (client.gui != null) {
            client.gui.setOverlayMessage(text, false);
            return;
        }
        if (client.player != null) {
            client.player.sendSystemMessage(text);
        }
    }
}
