/*
 * Registers the client's key mappings and turns their presses into actions each client tick.
 * register() creates every mapping once and stores it in a static field. onClientTick() then
 * drains queued presses to flip config flags, toggle the mod's menu screens and queue a terrain
 * refresh, saving the config once after all flips. The other methods are queried elsewhere:
 * key-name getters, the zoom-held check, scroll-wheel zoom adjustment, texture-tool key matching,
 * and a time-smoothed zoom multiplier whose state lives in two static fields. Everything returns a
 * neutral value ("", false or 1.0) until register() has run.
 */
package org.norteto.helium.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumClientMenuScreen;
import org.norteto.helium.client.screen.HeliumFeatureDetailScreen;
import org.norteto.helium.client.screen.HeliumGuiEditorScreen;
import org.norteto.helium.client.screen.HeliumHubV2Screen;
import org.norteto.helium.client.screen.NorteToMenuScreen;
import org.norteto.helium.client.screen.HeliumOptionsScreen;
import org.lwjgl.glfw.GLFW;

public final class HeliumKeybinds {
    private static final String CLIENT_NAMESPACE = HeliumBranding.modId();
    /**
     * Translation-key prefix shared by every mapping, giving names of the form "key.<mod
     * id>.<action>".
     */
    private static final String KEY_PREFIX = "key." + CLIENT_NAMESPACE + ".";
    /**
     * Registered once when the class initialises, so all mappings share this single "main"
     * category.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(CLIENT_NAMESPACE, "main"));
    private static final String TOGGLE_SCOPE_MODE_KEY = KEY_PREFIX + "toggle_scope_mode";
    private static final String ZOOM_KEY = KEY_PREFIX + "weapon_zoom";
    private static final String OPEN_CLIENT_MENU_KEY = KEY_PREFIX + "open_client_menu";
    private static final String TOGGLE_RENDERER_TELEMETRY_KEY = KEY_PREFIX + "toggle_renderer_telemetry";
    private static final String REFRESH_GTOP_TERRAIN_KEY = KEY_PREFIX + "refresh_grasstop_terrain";
    private static final String TOGGLE_QUICK_BAR_KEY = KEY_PREFIX + "toggle_quick_bar";
    private static final String TOGGLE_CROSSHAIR_KEY = KEY_PREFIX + "toggle_custom_crosshair";
    private static final String TOGGLE_HOTBAR_KEY = KEY_PREFIX + "toggle_custom_hotbar";
    private static final String TOGGLE_HEARTS_KEY = KEY_PREFIX + "toggle_custom_hearts";
    private static final String TEXTURE_TOOL_SELECT_KEY = KEY_PREFIX + "texture_tool_select";
    private static final String TEXTURE_TOOL_BRUSH_KEY = KEY_PREFIX + "texture_tool_brush";
    private static final String TEXTURE_TOOL_ERASER_KEY = KEY_PREFIX + "texture_tool_eraser";
    private static final String TEXTURE_TOOL_PICKER_KEY = KEY_PREFIX + "texture_tool_picker";
    private static final String TEXTURE_TOOL_FILL_KEY = KEY_PREFIX + "texture_tool_fill";
    private static final String TEXTURE_TOOL_LINE_KEY = KEY_PREFIX + "texture_tool_line";
    private static final String TEXTURE_TOOL_RECT_KEY = KEY_PREFIX + "texture_tool_rect";
    private static final String TEXTURE_TOOL_CIRCLE_KEY = KEY_PREFIX + "texture_tool_circle";
    private static final String TEXTURE_TOOL_SPRAY_KEY = KEY_PREFIX + "texture_tool_spray";

    private static KeyMapping toggleScopeMode;
    private static KeyMapping zoom;
    private static KeyMapping openClientMenu;
    private static KeyMapping toggleRendererTelemetry;
    private static KeyMapping refreshGrasstopTerrain;
    private static KeyMapping toggleQuickBar;
    private static KeyMapping toggleCustomCrosshair;
    private static KeyMapping toggleCustomHotbar;
    private static KeyMapping toggleCustomHearts;
    private static KeyMapping textureToolSelect;
    private static KeyMapping textureToolBrush;
    private static KeyMapping textureToolEraser;
    private static KeyMapping textureToolPicker;
    private static KeyMapping textureToolFill;
    private static KeyMapping textureToolLine;
    private static KeyMapping textureToolRect;
    private static KeyMapping textureToolCircle;
    private static KeyMapping textureToolSpray;
    /**
     * Amount the configured zoom multiplier moves per scroll notch in onMouseScroll.
     */
    private static final float ZOOM_SCROLL_STEP = 0.05F;
    /**
     * Last value returned by getZoomMultiplier when smoothing is on; 1.0 means no zoom.
     */
    private static float smoothedZoom = 1.0F;
    /**
     * Time of the previous smoothing step; 0 means there is no previous sample, so the next step
     * measures an elapsed time of zero.
     */
    private static long lastZoomUpdateMs = 0L;

    private HeliumKeybinds() {
    }

    /**
     * Creates and registers all eighteen mappings. The texture-tool mappings are never consumed in
     * onClientTick; they are only checked through the isTextureTool* methods against a KeyEvent.
     */
    public static void register() {
        // Guards against registering twice; toggleScopeMode is the first field assigned, so
        // non-null means register() has already run.
        if (toggleScopeMode != null) {
            return;
        }
        toggleScopeMode = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TOGGLE_SCOPE_MODE_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            CATEGORY
        ));
        zoom = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            ZOOM_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            CATEGORY
        ));
        openClientMenu = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            OPEN_CLIENT_MENU_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_RIGHT_SHIFT,
            CATEGORY
        ));
        toggleRendererTelemetry = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TOGGLE_RENDERER_TELEMETRY_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F6,
            CATEGORY
        ));
        refreshGrasstopTerrain = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            REFRESH_GTOP_TERRAIN_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F12,
            CATEGORY
        ));
        toggleQuickBar = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TOGGLE_QUICK_BAR_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F7,
            CATEGORY
        ));
        toggleCustomCrosshair = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TOGGLE_CROSSHAIR_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F8,
            CATEGORY
        ));
        toggleCustomHotbar = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TOGGLE_HOTBAR_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F9,
            CATEGORY
        ));
        toggleCustomHearts = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TOGGLE_HEARTS_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F10,
            CATEGORY
        ));
        textureToolSelect = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_SELECT_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            CATEGORY
        ));
        textureToolBrush = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_BRUSH_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            CATEGORY
        ));
        textureToolEraser = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_ERASER_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_E,
            CATEGORY
        ));
        textureToolPicker = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_PICKER_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_I,
            CATEGORY
        ));
        textureToolFill = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_FILL_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F,
            CATEGORY
        ));
        textureToolLine = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_LINE_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_L,
            CATEGORY
        ));
        textureToolRect = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_RECT_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY
        ));
        textureToolCircle = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_CIRCLE_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            CATEGORY
        ));
        textureToolSpray = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            TEXTURE_TOOL_SPRAY_KEY,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_S,
            CATEGORY
        ));
    }

    /**
     * Each while (consumeClick()) loop drains every press queued since the last tick. Each press
     * flips its flag once, so two presses in one tick cancel out.
     */
    public static void onClientTick(Minecraft client) {
        // Returns before touching any mapping when there is no player or register() has not run,
        // so presses stay queued until a player exists.
        if (client == null || client.player == null || toggleScopeMode == null) {
            return;
        }
        // Each press acts on whatever is in the main hand at that moment. An empty hand, or an
        // item that is neither a bow nor a crossbow, leaves the press consumed and ignored.
        while (toggleScopeMode.consumeClick()) {
            ItemStack mainHand = client.player.getMainHandItem();
            if (mainHand.isEmpty()) {
                continue;
            }
            HeliumConfig config = HeliumConfigManager.get();
            if (mainHand.getItem() instanceof BowItem) {
                config.bowSniperMode = !config.bowSniperMode;
                // The scope toggle saves on every press instead of sharing the changed flag used
                // for the flags further down.
                HeliumConfigManager.scheduleSave();
                continue;
            }
            if (mainHand.getItem() instanceof CrossbowItem) {
                config.crossbowSniperMode = !config.crossbowSniperMode;
                HeliumConfigManager.scheduleSave();
            }
        }
        // Always false once toggleScopeMode is set, because register() assigns every field in one
        // call; the check keeps the dereferences below guarded.
        if (openClientMenu == null) {
            return;
        }
        HeliumConfig config = HeliumConfigManager.get();
        while (openClientMenu.consumeClick()) {
            // Toggle: if already in the GUI editor or sub-screens, close it
            if (client.screen instanceof HeliumGuiEditorScreen
                    || client.screen instanceof HeliumFeatureDetailScreen
                    || client.screen instanceof HeliumClientMenuScreen
                    || client.screen instanceof HeliumHubV2Screen
                    || client.screen instanceof NorteToMenuScreen
                    || client.screen instanceof HeliumOptionsScreen) {
                // Pressing the key while any of the mod's own screens is open closes it and
                // returns to the game. Any other open screen is kept as the parent of the new menu
                // instead.
                client.setScreen(null);
            } else if (client.screen == null) {
                // config.uiShiftOpensModMenu picks which of the two screens opens; the null parent
                // means closing it returns straight to the game.
                client.setScreen(config.uiShiftOpensModMenu
                    ? new NorteToMenuScreen(null)
                    : new HeliumGuiEditorScreen(null));
            } else {
                // Another screen was open (inventory, chat, etc): keep it as the parent
                client.setScreen(config.uiShiftOpensModMenu
                    ? new NorteToMenuScreen(client.screen)
                    : new HeliumGuiEditorScreen(client.screen));
            }
        }

        // Collects whether any persisted flag flipped so the config is scheduled for saving only
        // once per tick, however many toggle keys were pressed.
        boolean changed = false;
        if (toggleRendererTelemetry != null) {
            while (toggleRendererTelemetry.consumeClick()) {
                config.rendererTelemetryEnabled = !config.rendererTelemetryEnabled;
                changed = true;
                if (client.gui != null) {
                    String state = config.rendererTelemetryEnabled ? "on" : "off";
                    client.gui.setOverlayMessage(Component.literal("Renderer telemetry: " + state), false);
                }
            }
        }
        if (refreshGrasstopTerrain != null) {
            while (refreshGrasstopTerrain.consumeClick()) {
                // Only queues a refresh and changes no config, so it does not set changed.
                HeliumGrasstopReloadGuard.requestTerrainRefresh("manual");
                if (client.gui != null) {
                    client.gui.setOverlayMessage(Component.literal("Grass-Top terrain refresh queued"), false);
                }
            }
        }
        if (toggleQuickBar != null) {
            while (toggleQuickBar.consumeClick()) {
                config.quickToggleBarEnabled = !config.quickToggleBarEnabled;
                changed = true;
            }
        }
        if (toggleCustomCrosshair != null) {
            while (toggleCustomCrosshair.consumeClick()) {
                config.customCrosshair = !config.customCrosshair;
                changed = true;
            }
        }
        if (toggleCustomHotbar != null) {
            while (toggleCustomHotbar.consumeClick()) {
                config.customHotbar = !config.customHotbar;
                changed = true;
            }
        }
        if (toggleCustomHearts != null) {
            while (toggleCustomHearts.consumeClick()) {
                config.customHeartColors = !config.customHeartColors;
                changed = true;
            }
        }
        if (changed) {
            HeliumConfigManager.scheduleSave();
        }
    }

    /**
     * The key-name getters return "" before register() has run, so callers can build text without
     * a null check. Otherwise they return the bound key's display name, which follows any
     * rebinding.
     */
    public static String getToggleScopeKeyName() {
        if (toggleScopeMode == null) {
            return "";
        }
        return toggleScopeMode.getTranslatedKeyMessage().getString();
    }

    public static String getQuickBarKeyName() {
        if (toggleQuickBar == null) {
            return "";
        }
        return toggleQuickBar.getTranslatedKeyMessage().getString();
    }

    public static String getZoomKeyName() {
        if (zoom == null) {
            return "";
        }
        return zoom.getTranslatedKeyMessage().getString();
    }

    public static String getToggleCrosshairKeyName() {
        if (toggleCustomCrosshair == null) {
            return "";
        }
        return toggleCustomCrosshair.getTranslatedKeyMessage().getString();
    }

    public static String getToggleHotbarKeyName() {
        if (toggleCustomHotbar == null) {
            return "";
        }
        return toggleCustomHotbar.getTranslatedKeyMessage().getString();
    }

    public static String getToggleHeartsKeyName() {
        if (toggleCustomHearts == null) {
            return "";
        }
        return toggleCustomHearts.getTranslatedKeyMessage().getString();
    }

    /**
     * Reports the zoom key as held only while no screen is open, so zoom switches off as soon as a
     * menu or inventory appears, even if the key stays down.
     */
    public static boolean isZoomHeld(Minecraft client) {
        if (zoom == null || client == null) {
            return false;
        }

        // Only allow zoom while in-game, not while in menus
        if (client.screen != null) {
            return false;
        }

        return zoom.isDown();
    }

    /**
     * Returns true when the scroll was used for zoom, so the caller should not apply it elsewhere.
     * A zero amount, zoom or scroll adjustment disabled in config, or zoom not held all return
     * false.
     */
    public static boolean onMouseScroll(Minecraft client, double verticalAmount) {
        if (client == null || verticalAmount == 0.0D) {
            return false;
        }
        HeliumConfig config = HeliumConfigManager.get();
        if (!config.zoomEnabled || !config.zoomScrollAdjustEnabled || !isZoomHeld(client)) {
            return false;
        }
        // Only the sign of the scroll is used, so one event moves the multiplier by exactly one
        // step whatever its magnitude.
        float direction = (float) Math.signum(verticalAmount);
        if (direction == 0.0F) {
            return true;
        }
        // Positive scroll lowers the multiplier and negative scroll raises it, within 0.1 to 1.0.
        // Example: 0.50 with a positive scroll gives 0.45; at 0.10 a further positive scroll
        // clamps back to 0.10.
        float next = Mth.clamp(config.zoomMultiplier - direction * ZOOM_SCROLL_STEP, 0.1F, 1.0F);
        // Skips the save and message when clamping left the value unchanged; the scroll is still
        // reported as consumed.
        if (Math.abs(next - config.zoomMultiplier) > 0.0001F) {
            config.zoomMultiplier = next;
            HeliumConfigManager.scheduleSave();
            if (client.gui != null) {
                // Shown as a rounded percentage, so 0.45 is displayed as "45%".
                int percent = Math.round(next * 100.0F);
                client.gui.setOverlayMessage(Component.literal("Zoom Amount: " + percent + "%"), false);
            }
        }
        return true;
    }

    /**
     * Each texture-tool check is false before register() has run; otherwise it matches the event
     * against the mapping's current binding.
     */
    public static boolean isTextureToolSelect(KeyEvent input) {
        return textureToolSelect != null && textureToolSelect.matches(input);
    }

    public static boolean isTextureToolBrush(KeyEvent input) {
        return textureToolBrush != null && textureToolBrush.matches(input);
    }

    public static boolean isTextureToolEraser(KeyEvent input) {
        return textureToolEraser != null && textureToolEraser.matches(input);
    }

    public static boolean isTextureToolPicker(KeyEvent input) {
        return textureToolPicker != null && textureToolPicker.matches(input);
    }

    public static boolean isTextureToolFill(KeyEvent input) {
        return textureToolFill != null && textureToolFill.matches(input);
    }

    public static boolean isTextureToolLine(KeyEvent input) {
        return textureToolLine != null && textureToolLine.matches(input);
    }

    public static boolean isTextureToolRect(KeyEvent input) {
        return textureToolRect != null && textureToolRect.matches(input);
    }

    public static boolean isTextureToolCircle(KeyEvent input) {
        return textureToolCircle != null && textureToolCircle.matches(input);
    }

    public static boolean isTextureToolSpray(KeyEvent input) {
        return textureToolSpray != null && textureToolSpray.matches(input);
    }

    /**
     * Returns the zoom multiplier for this frame: 1.0 when not zooming, the configured value
     * clamped to 0.1 to 1.0 while the zoom key is held, optionally eased toward that target over
     * time.
     */
    public static float getZoomMultiplier(Minecraft client) {
        // With no player, resets the smoothing state so the next session starts unzoomed and from
        // a fresh time sample.
        if (client == null || client.player == null) {
            smoothedZoom = 1.0F;
            lastZoomUpdateMs = 0L;
            return 1.0F;
        }
        HeliumConfig config = HeliumConfigManager.get();
        float target = 1.0F;
        if (config.zoomEnabled && isZoomHeld(client)) {
            target = Mth.clamp(config.zoomMultiplier, 0.1F, 1.0F);
        }
        // With smoothing off, jumps straight to the target and clears the timestamp, so turning
        // smoothing back on starts without a stale, oversized time step.
        if (!config.zoomSmoothEnabled) {
            smoothedZoom = target;
            lastZoomUpdateMs = 0L;
            return target;
        }
        long now = Util.getMillis();
        // After a reset, the first call measures zero elapsed time and returns smoothedZoom
        // unchanged; easing starts on the next call.
        if (lastZoomUpdateMs == 0L) {
            lastZoomUpdateMs = now;
        }
        // Clamped at zero so a clock reading older than the stored one cannot reverse the easing.
        float deltaSeconds = Math.max(0.0F, (float) (now - lastZoomUpdateMs) / 1000.0F);
        lastZoomUpdateMs = now;
        // zoomSmoothInTime applies when the target is below the current value, and
        // zoomSmoothOutTime when it is at or above it. A time of zero or less snaps to the target.
        float smoothTime = target < smoothedZoom ? config.zoomSmoothInTime : config.zoomSmoothOutTime;
        if (smoothTime <= 0.0F) {
            smoothedZoom = target;
            return smoothedZoom;
        }
        if (deltaSeconds <= 0.0F) {
            return smoothedZoom;
        }
        // Exponential easing that does not depend on frame rate, because the step depends on
        // elapsed time rather than frame count. Example: time 0.2 s and 0.05 s elapsed gives 1 -
        // e^-0.25 ≈ 0.221, so moving from 1.0 toward 0.3 lands at about 0.845.
        float smoothing = 1.0F - (float) Math.exp(-deltaSeconds / smoothTime);
        smoothedZoom = Mth.lerp(smoothing, smoothedZoom, target);
        return smoothedZoom;
    }
}
