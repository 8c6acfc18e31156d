/*
 * Drives the shared test client through the client entrypoint's registrations, the Options
 * screen's hub button and the in-world key handlers. Each test instance starts or reuses the
 * client, and resets the config before every test. The tests change the returned config object
 * directly and read back what was saved to helium.json. Saves are debounced, so tests that expect
 * a write either wait past the delay and tick, or fire the client stopping event.
 */
package org.norteto.helium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumGuiEditorScreen;
import org.norteto.helium.client.screen.HeliumHubV2Screen;
import org.norteto.helium.client.screen.NorteToMenuScreen;

/** The client entrypoint, the Options screen's hub button, the in-world keys. */
class HeliumClientTest {
    /**
     * This is the file the config manager writes, and savedConfig reads it back to check what was
     * actually persisted.
     */
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("helium.json");

    /**
     * Assigned as a field initialiser, so every test instance calls start; the client itself is
     * shared between tests.
     */
    private final Minecraft client = HeliumTestClient.start();
    private HeliumConfig config;

    @BeforeEach
    void reset() {
        // reset returns the live config object, so assignments to its fields in a test change what
        // the features read immediately.
        config = HeliumTestClient.reset();
    }

    private static JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
    }

    /**
     * before is the message count taken earlier, so only the messages added since then are
     * returned.
     */
    private List<String> overlayMessagesSince(int before) {
        List<Component> all = client.gui.getOverlayMessages();
        return all.subList(before, all.size()).stream().map(Component::getString).toList();
    }

    @Test
    void clientEntrypointRegistersItsHandlers() throws IOException {
        // The registration order of the HUD elements is asserted, not just which elements are
        // present.
        assertEquals(List.of("helium:combat_hud", "helium:grasstop_overlay", "helium:client_stats", "helium:safety_hud",
                        "helium:motion_blur", "helium:color_fx"),
                HudElementRegistry.getElements().keySet().stream().map(Identifier::toString).toList());
        LocalPlayer player = HeliumTestClient.join();
        // PASS means the attack handler lets the attack go on to other handlers and to the game.
        assertEquals(InteractionResult.PASS,
                AttackEntityCallback.EVENT.invoker().interact(player, client.level, InteractionHand.MAIN_HAND, player, null));

        // The stopping handler writes a change that is still waiting for its save.
        config.fullbright = true;
        // A save is only scheduled here; the file does not contain the change until the stopping
        // handler flushes it.
        HeliumConfigManager.scheduleSave();
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        assertTrue(savedConfig().get("fullbright").getAsBoolean());
    }

    @Test
    void optionsScreenHubButtonOpensTheHub() {
        OptionsScreen options = new OptionsScreen(null, client.options);
        client.setScreen(options);
        // Escape has to return to the same Options instance, so the hub keeps its parent and does
        // not build a new screen.
        HeliumTestClient.click("Helium Hub");
        assertInstanceOf(HeliumHubV2Screen.class, client.screen);
        HeliumTestClient.key(GLFW.GLFW_KEY_ESCAPE, 0);
        assertSame(options, client.screen);
    }

    @Test
    void hubButtonGoesBelowTheContentWithinTheFooterAndIsAddedOnce() {
        OptionsScreen options = new OptionsScreen(null, client.options);
        client.setScreen(options);
        // The stand-in's option buttons end at y 158; the button keeps 4 px below them.
        assertEquals(162, HeliumTestClient.widget(options, "Helium Hub").getY());
        // Firing AFTER_INIT again on the same screen must not add a second button, so the count
        // stays 1.
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, options, options.width, options.height);
        assertEquals(1, Screens.getWidgets(options).stream().filter(widget -> widget.getMessage().getString().equals("Helium Hub")).count());

        // Content reaching into the footer: the button stays 4 px above the footer (height - 33).
        OptionsScreen crowded = new OptionsScreen(null, client.options) {
            @Override
            protected void init() {
                super.init();
                addRenderableWidget(Button.builder(Component.literal("Low"), button -> {
                }).bounds(0, height - 60, 100, 20).build());
            }
        };
        client.setScreen(crowded);
        // Worked number: the footer top is height - 33, minus the button's 20 px height, minus the
        // 4 px gap. On a 240 px screen that gives y 183.
        assertEquals(crowded.height - 33 - 20 - 4, HeliumTestClient.widget(crowded, "Helium Hub").getY());
    }

    @Test
    void toggleKeysFlipTheirFeatureShowTheirMessageAndSave() throws IOException, InterruptedException {
        HeliumTestClient.join();
        HeliumConfig defaults = new HeliumConfig();
        // Each of F7 to F10 flips one feature, and the check compares against the defaults of a
        // fresh config rather than against fixed values.
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_F7);
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_F8);
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_F9);
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_F10);
        // The tick writes the change once 300 ms have passed since it.
        Thread.sleep(350L);
        client.tick();
        JsonObject saved = savedConfig();
        assertEquals(!defaults.quickToggleBarEnabled, saved.get("quickToggleBarEnabled").getAsBoolean());
        assertEquals(!defaults.customCrosshair, saved.get("customCrosshair").getAsBoolean());
        assertEquals(!defaults.customHotbar, saved.get("customHotbar").getAsBoolean());
        assertEquals(!defaults.customHeartColors, saved.get("customHeartColors").getAsBoolean());

        int messages = client.gui.getOverlayMessages().size();
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_F6);
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_F12);
        // The telemetry message reports the state after the flip, which is why it is built from
        // config after the key press.
        assertEquals(List.of("Renderer telemetry: " + (config.rendererTelemetryEnabled ? "on" : "off"), "Grass-Top terrain refresh queued"),
                overlayMessagesSince(messages));
        Thread.sleep(350L);
        client.tick();
        assertEquals(!defaults.rendererTelemetryEnabled, savedConfig().get("rendererTelemetryEnabled").getAsBoolean());
    }

    @Test
    void rightShiftOpensAndClosesTheHubOrTheGuiEditor() {
        HeliumTestClient.join();
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_RIGHT_SHIFT);
        assertInstanceOf(NorteToMenuScreen.class, client.screen);
        // The same key pressed while the menu is open closes it and leaves no screen.
        HeliumTestClient.key(GLFW.GLFW_KEY_RIGHT_SHIFT, 0);
        assertNull(client.screen);

        // Turning off uiShiftOpensModMenu sends Right Shift to the GUI editor instead of the menu.
        config.uiShiftOpensModMenu = false;
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_RIGHT_SHIFT);
        assertInstanceOf(HeliumGuiEditorScreen.class, client.screen);
    }

    @Test
    void scopeKeyFlipsTheHeldBowsModeAndTheWheelSetsTheZoom() {
        LocalPlayer player = HeliumTestClient.join();
        // With nothing held, the scope key changes no mode.
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_V);
        assertFalse(config.bowSniperMode);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        HeliumTestClient.pressInWorld(GLFW.GLFW_KEY_V);
        assertTrue(config.bowSniperMode);
        // Only the held weapon's mode flips, so the crossbow setting stays untouched.
        assertFalse(config.crossbowSniperMode);

        config.zoomScrollAdjustEnabled = true;
        config.zoomMultiplier = 0.30F;
        int messages = client.gui.getOverlayMessages().size();
        // Without the zoom key held, the wheel is not consumed and false lets the game scroll as
        // usual.
        assertFalse(HeliumKeybinds.onMouseScroll(client, 1.0D));
        // C is held while the wheel turns (MouseMixin hands the wheel to onMouseScroll).
        InputConstants.Key zoomKey = InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_C);
        KeyMapping.set(zoomKey, true);
        try {
            assertTrue(HeliumKeybinds.onMouseScroll(client, 1.0D));
        } finally {
            KeyMapping.set(zoomKey, false);
        }
        // One wheel notch up lowered the multiplier from 0.30 to 0.25, and the message shows it as
        // a whole percentage.
        assertEquals(0.25F, config.zoomMultiplier, 1.0E-6F);
        assertEquals(List.of("Zoom Amount: 25%"), overlayMessagesSince(messages));
    }
}
