/*
 * Draws a column of warning cards at the top right of the HUD each frame. render checks four
 * guards in a fixed order: falling into the void, low durability on the main hand or armor, a
 * nearly full inventory, and low block light under open sky at night. Each guard appends a
 * WarningCard to a shared list when its config switch is on and its condition holds. The cards are
 * then laid out downward in the configured palette, and the screen height cuts off further cards
 * near the bottom.
 */
package org.norteto.helium.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumUiTheme;
import org.norteto.helium.client.screen.HeliumUiUtils;

public final class HeliumSafetyHud {
  private static final int MARGIN = 12;
  private static final int CARD_GAP = 6;
  private static final int CARD_HEIGHT = 36;
  private static final int CARD_MIN_WIDTH = 128;
  private static final int CARD_MAX_WIDTH = 230;
  /**
   * Accent colors in ARGB with full alpha: red for severe cards, amber for warnings.
   */
  private static final int SEVERE = 0xFFFF4242;
  private static final int WARNING = 0xFFFFC94D;

  private HeliumSafetyHud() {
  }

  public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
    Minecraft client = Minecraft.getInstance();
    // Nothing is drawn until a world and player exist, or while the GUI is hidden.
    if (client == null
        || client.font == null
        || client.player == null
        || client.level == null
        || client.options == null
        || client.options.hideGui) {
      return;
    }

    HeliumConfig config = HeliumConfigManager.get();
    List<WarningCard> cards = new ArrayList<>(4);
    addVoidGuard(client, config, cards);
    addDurabilityGuard(client, config, cards);
    addInventoryHeadroom(client, config, cards);
    addSpawnLightGuard(client, config, cards);

    if (cards.isEmpty()) {
      return;
    }

    HeliumUiTheme.Palette palette = HeliumUiUtils.resolveConfiguredPalette(config);
    int y = MARGIN;
    // Cards are right-aligned and stacked 42 pixels apart. The height check runs after drawing, so
    // the first card always appears; with a 120-pixel-high GUI the second card would reach 54 + 36
    // = 90, past 120 - 48 = 72, so only one is shown.
    for (WarningCard card : cards) {
      int width = getCardWidth(client.font, card);
      int x = context.guiWidth() - MARGIN - width;
      drawCard(context, client.font, palette, x, y, width, card);
      y += CARD_HEIGHT + CARD_GAP;
      if (y + CARD_HEIGHT > context.guiHeight() - 48) {
        break;
      }
    }
  }

  /**
   * Warns only when no collision surface lies within the scan depth and the player is moving down
   * faster than 0.08 per tick, has fallen more than two blocks, or stands within voidGuardWarningY
   * blocks of the world's bottom. Creative and spectator players are ignored.
   */
  private static void addVoidGuard(Minecraft client, HeliumConfig config, List<WarningCard> cards) {
    if (!config.voidGuardHudEnabled || client.player.isCreative() || client.player.isSpectator()) {
      return;
    }

    BlockPos playerPos = client.player.blockPosition();
    int minY = client.level.getMinY();
    int distanceToFloor = distanceToCollisionBelow(client, playerPos, config.voidGuardScanDepth, minY);
    boolean noFloor = distanceToFloor < 0;
    boolean falling = client.player.getDeltaMovement().y < -0.08D || client.player.fallDistance > 2.0F;
    boolean nearVoid = playerPos.getY() <= minY + config.voidGuardWarningY;
    if (noFloor && (falling || nearVoid)) {
      cards.add(new WarningCard(
          "Void Guard",
          "No floor below in " + config.voidGuardScanDepth + " blocks",
          SEVERE));
    }
  }

  /**
   * Scans straight down from the block below the feet and returns 1 if that block collides; at y
   * 64 with depth 10 it checks 63 down to 54, never below minY. Blocks with empty collision
   * shapes, such as air, do not count, and -1 means nothing was hit.
   */
  private static int distanceToCollisionBelow(Minecraft client, BlockPos playerPos, int scanDepth, int minY) {
    BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    int startY = playerPos.getY() - 1;
    int endY = Math.max(minY, playerPos.getY() - scanDepth);
    for (int y = startY; y >= endY; y--) {
      cursor.set(playerPos.getX(), y, playerPos.getZ());
      if (!client.level.getBlockState(cursor).getCollisionShape(client.level, cursor).isEmpty()) {
        return startY - y + 1;
      }
    }
    return -1;
  }

  /**
   * Picks the single most worn item at or under the threshold, checking the main hand first and
   * then the armor slots; armor replaces the hand item only when strictly more worn. lowestRatio
   * starts above 1.0, so the first qualifying armor piece always wins when the hand did not
   * qualify.
   */
  private static void addDurabilityGuard(Minecraft client, HeliumConfig config, List<WarningCard> cards) {
    if (!config.durabilityGuardHudEnabled) {
      return;
    }

    ItemStack lowest = ItemStack.EMPTY;
    float lowestRatio = 1.10F;
    ItemStack mainHand = client.player.getMainHandItem();
    float handRatio = remainingDurabilityRatio(mainHand);
    if (!mainHand.isEmpty() && handRatio <= config.durabilityGuardThreshold) {
      lowest = mainHand;
      lowestRatio = handRatio;
    }

    for (EquipmentSlot slot : EquipmentSlot.values()) {
      if (!slot.isArmor()) {
        continue;
      }
      ItemStack stack = client.player.getItemBySlot(slot);
      float ratio = remainingDurabilityRatio(stack);
      if (!stack.isEmpty() && ratio <= config.durabilityGuardThreshold && ratio < lowestRatio) {
        lowest = stack;
        lowestRatio = ratio;
      }
    }

    if (lowest.isEmpty()) {
      return;
    }

    // Rounded to a whole percent but never shown as 0, so an item with 0.3% left reads 1%.
    int percent = Math.max(1, Math.round(lowestRatio * 100.0F));
    cards.add(new WarningCard(
        "Durability Guard",
        lowest.getHoverName().getString() + " at " + percent + "%",
        WARNING));
  }

  /**
   * Items without durability report full, so they never trigger the guard unless the threshold
   * reaches 1. Example: max 250 and damage 200 gives 50/250 = 0.2; the max(1) guards against a
   * zero maximum.
   */
  private static float remainingDurabilityRatio(ItemStack stack) {
    if (stack == null || stack.isEmpty() || !stack.isDamageableItem()) {
      return 1.0F;
    }
    int maxDamage = Math.max(1, stack.getMaxDamage());
    int remaining = maxDamage - stack.getDamageValue();
    return Mth.clamp((float) remaining / (float) maxDamage, 0.0F, 1.0F);
  }

  /**
   * Counts empty slots among inventory indices below Inventory.INVENTORY_SIZE. Zero free slots
   * raises the card to severe.
   */
  private static void addInventoryHeadroom(Minecraft client, HeliumConfig config, List<WarningCard> cards) {
    if (!config.inventoryHeadroomHudEnabled) {
      return;
    }

    int freeSlots = 0;
    int slots = Inventory.INVENTORY_SIZE;
    for (int i = 0; i < slots; i++) {
      if (client.player.getInventory().getItem(i).isEmpty()) {
        freeSlots++;
      }
    }

    if (freeSlots > config.inventoryHeadroomWarningSlots) {
      return;
    }
    String detail = freeSlots <= 0
        ? "Inventory full"
        : freeSlots + " empty slot" + (freeSlots == 1 ? "" : "s") + " left";
    cards.add(new WarningCard("Inventory Headroom", detail, freeSlots <= 0 ? SEVERE : WARNING));
  }

  /**
   * Overworld only, for clock times 13000 to 23000 inclusive after reducing modulo 24000. Warns
   * when block light at the player's position is at most 1 and the sky is visible there.
   */
  private static void addSpawnLightGuard(Minecraft client, HeliumConfig config, List<WarningCard> cards) {
    if (!config.spawnLightHudEnabled || client.level.dimension() != Level.OVERWORLD) {
      return;
    }

    long dayTime = client.level.getOverworldClockTime() % 24000L;
    if (dayTime < 13000L || dayTime > 23000L) {
      return;
    }

    BlockPos pos = client.player.blockPosition();
    int blockLight = client.level.getBrightness(LightLayer.BLOCK, pos);
    if (blockLight <= 1 && client.level.canSeeSky(pos)) {
      cards.add(new WarningCard("Spawn Light Guard", "Block light " + blockLight + " at night", WARNING));
    }
  }

  /**
   * Widest line plus 30 pixels of padding (the text starts 15 in), kept between 128 and 230.
   */
  private static int getCardWidth(Font font, WarningCard card) {
    int textWidth = Math.max(font.width(card.title()), font.width(card.detail()));
    return Mth.clamp(textWidth + 30, CARD_MIN_WIDTH, CARD_MAX_WIDTH);
  }

  private static void drawCard(
      GuiGraphicsExtractor context,
      Font font,
      HeliumUiTheme.Palette palette,
      int x,
      int y,
      int width,
      WarningCard card) {
    // The background is the palette card color pulled 18% toward near-black; the border is tinted
    // 48% toward the card's severity color.
    int bg = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.cardBg, 0xFF050709, 0.18F), 0.92F);
    int border = HeliumUiUtils.applyAlpha(HeliumUiUtils.lerpColor(palette.panelBorder, card.color(), 0.48F), 0.95F);

    // The border is filled first and the background is drawn 1 pixel inside it, leaving a thin
    // tinted rim; then a 3-pixel accent bar is drawn on the left in the severity color.
    HeliumUiUtils.fillRoundedRect(context, x, y, x + width, y + CARD_HEIGHT, border, 5);
    HeliumUiUtils.fillRoundedRect(context, x + 1, y + 1, x + width - 1, y + CARD_HEIGHT - 1, bg, 4);
    HeliumUiUtils.fillRoundedRect(context, x + 6, y + 7, x + 9, y + CARD_HEIGHT - 7, card.color(), 2);
    context.text(font, card.title(), x + 15, y + 6, palette.textPrimary);
    context.text(font, card.detail(), x + 15, y + 20, HeliumUiUtils.applyAlpha(palette.textMuted, 0.92F));
  }

  /**
   * color is the ARGB accent used for the bar and the border tint.
   */
  private record WarningCard(String title, String detail, int color) {
  }
}
