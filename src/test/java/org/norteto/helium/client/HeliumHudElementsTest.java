/*
 * Builds one player state that trips every HUD warning at once and turns on every HUD option. It
 * then draws a frame, the quick bar and the weapon overlay onto a recording graphics target. The
 * texts it collects are checked, along with the post effects that the frame added. The world and
 * player are set up before the options are switched on, and entities are ticked before anything is
 * drawn.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.norteto.helium.client.config.HeliumConfig;

/** The HUD elements of a frame, and the quick bar and weapon overlay the HUD mixin draws, draw their texts. */
class HeliumHudElementsTest {
    private final Minecraft client = HeliumTestClient.start();

    @Test
    void hudElementsDrawTheirCards() {
        HeliumConfig config = TestWorld.resetConfig();
        LocalPlayer player = HeliumTestClient.join();
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // A diamond sword's 1561 durability less 1500 damage leaves 61, about 4%, which the
        // Durability Guard card shows as "Diamond Sword at 4%".
        sword.setDamageValue(1500);
        player.setItemSlot(EquipmentSlot.MAINHAND, sword);
        // Starting at slot 1 leaves the main-hand sword in place; with every other slot filled,
        // the headroom card reports "Inventory full".
        for (int slot = 1; slot < Inventory.INVENTORY_SIZE; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.GRASS_BLOCK));
        }
        // Day time 14000 is night, which the spawn light card needs before it reports "Block light
        // 0 at night".
        client.level.setDayTime(14_000L);
        // High above the ground and moving down, so the void guard finds no floor within 32
        // blocks.
        player.setPos(0.5D, 200.0D, 0.5D);
        player.setDeltaMovement(new Vec3(0.0D, -0.5D, 0.0D));
        // The ticks run before any HUD is drawn, so the cards read the advanced player state.
        for (int tick = 0; tick < 13; tick++) {
            client.level.tickEntities();
        }
        config.combatHudEnabled = true;
        config.rendererTelemetryEnabled = true;
        config.fpsHudEnabled = true;
        config.coordsHudEnabled = true;
        config.voidGuardHudEnabled = true;
        config.durabilityGuardHudEnabled = true;
        config.inventoryHeadroomHudEnabled = true;
        config.inventoryHeadroomWarningSlots = 5;
        config.spawnLightHudEnabled = true;
        config.visualColorFxEnabled = true;
        config.quickToggleBarEnabled = true;
        config.crossbowOverlayEnabled = true;
        config.crossbowSniperMode = false;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(480, 270);

        // Counts the post effects already queued, so only those this frame adds are compared at
        // the end.
        int effects = client.getMainRenderTarget().getPostEffects().size();

        // The start's `frame` with no screen open: the registered HUD elements in order.
        client.renderFrame(graphics, 0, 0);
        // The pieces the HUD mixin draws.
        HeliumQuickToggleBar.render(graphics, client);
        // The crossbow is swapped in after the frame, so renderIfActive draws the crossbow overlay
        // with sniper mode off; its CHARGE text is among those expected.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
        assertTrue(HeliumWeaponOverlay.renderIfActive(graphics, client));

        List<String> texts = graphics.drawnTexts().stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
        // A crit here is 1.5 times the base 7.0, giving 10.5.
        assertTrue(texts.containsAll(List.of("Attack: Maximum", "Damage: 7.0 (Crit: 10.5)", "Cooldown: 100%",
                "FPS", "XYZ", "0 / 200 / 0", "Void Guard", "No floor below in 32 blocks", "Durability Guard", "Diamond Sword at 4%", "Inventory Headroom", "Inventory full",
                "Spawn Light Guard", "Block light 0 at night",
                "Crosshair", "Hotbar", "Hearts", "OFF", "CHARGE")), texts::toString);
        assertTrue(texts.stream().anyMatch(text -> text.startsWith("RENDER active | route balanced")), texts::toString);
        assertTrue(texts.contains("pipeline vulkan unavailable GLFW surface unsupported"), texts::toString);
        List<Identifier> run = client.getMainRenderTarget().getPostEffects();
        // With visualColorFxEnabled on, the frame adds exactly one effect, color saturation.
        assertEquals(List.of(Identifier.fromNamespaceAndPath("helium", "color_saturation")), run.subList(effects, run.size()));
    }
}
