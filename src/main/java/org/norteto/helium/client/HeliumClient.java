/*
 * Client entry point that wires the mod into Fabric. Config is loaded and resource packs repaired
 * before keybinds and events are registered. It hooks a per-tick loop, world and HUD render
 * callbacks, and shutdown cleanup that flushes config and closes two effects. It also injects a
 * hub button into the vanilla options screen, placed above the Done button or just below the
 * lowest other widget.
 */
package org.norteto.helium.client;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;

import org.norteto.helium.client.config.HeliumConfigManager;
import org.norteto.helium.client.screen.HeliumHubV2Screen;

public class HeliumClient implements ClientModInitializer {
    /**
     * Evaluated at class load, so both values follow the brand HeliumBranding has already fixed.
     */
    private static final String CLIENT_NAMESPACE = HeliumBranding.modId();
    private static final String CLIENT_HUB_LABEL = HeliumBranding.hubLabel();

    @Override
    public void onInitializeClient() {
        // Config is loaded before anything else in this method runs.
        HeliumConfigManager.load();
        HeliumResourcePackMeta.repairKnownPacksInGameDir();
        HeliumKeybinds.register();
        ScreenEvents.AFTER_INIT.register(HeliumClient::onAfterScreenInit);
        ClientTickEvents.END_CLIENT_TICK.register(HeliumClientLoop::onClientTick);
        // The window exists once the client has started.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            HeliumWindowIcon.apply(client.getWindow());
            HeliumWindowChrome.apply(client.getWindow());
        });
        // Pending config saves are flushed before the two effects are closed.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            HeliumConfigManager.flushSave();
            HeliumColorSaturationEffect.close();
            HeliumMotionBlurEffect.close();
        });
        LevelRenderEvents.END_MAIN.register(HeliumVisualAddons::onWorldRender);
        LevelRenderEvents.END_MAIN.register(HeliumMotionBlurEffect::renderWorld);
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only client-side attacks drive crosshair hit feedback and entity hit visuals; PASS
            // leaves the attack's normal handling untouched.
            if (world.isClientSide()) {
                HeliumCrosshairRuntime.onHit(player);
                HeliumVisualAddons.onEntityHit(entity);
            }
            return InteractionResult.PASS;
        });

        // addLast appends each element after those already registered, so these six follow in the
        // order listed here.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(CLIENT_NAMESPACE, "combat_hud"),
                HeliumCombatHud::render
        );
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(CLIENT_NAMESPACE, "grasstop_overlay"),
                HeliumGrasstopOverlay::render
        );
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(CLIENT_NAMESPACE, "client_stats"),
                HeliumClientStatsHud::render
        );
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(CLIENT_NAMESPACE, "safety_hud"),
                HeliumSafetyHud::render
        );
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(CLIENT_NAMESPACE, "motion_blur"),
                HeliumMotionBlurEffect::renderHud
        );
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(CLIENT_NAMESPACE, "color_fx"),
                HeliumColorSaturationEffect::renderHud
        );
    }

    private static void onAfterScreenInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight) {
        // Every screen is registered with the colour effect before the options-screen filter
        // returns early.
        HeliumColorSaturationEffect.registerScreen(screen);

        if (!(screen instanceof OptionsScreen)) {
            return;
        }

        // Screens.getWidgets gives the screen's own widget list, so adding to it later puts the
        // button on screen.
        List<AbstractWidget> widgets = Screens.getWidgets(screen);
        for (AbstractWidget widget : widgets) {
            if (widget == null) {
                continue;
            }

            Component message = widget.getMessage();
            // Stops if a widget already shows the hub label, so the button is never added twice.
            if (message != null && CLIENT_HUB_LABEL.equals(message.getString())) {
                return;
            }
        }

        Button heliumHubButton = Button.builder(
                Component.literal(CLIENT_HUB_LABEL),
                btn -> client.setScreen(new HeliumHubV2Screen(screen))
        ).bounds(0, 0, 200, 20).build();

        // Sized and positioned against the existing widgets, then appended.
        positionHeliumHubButton(widgets, heliumHubButton, scaledWidth, scaledHeight);
        widgets.add(heliumHubButton);
    }

    private static void positionHeliumHubButton(
            List<AbstractWidget> widgets,
            Button heliumHubButton,
            int scaledWidth,
            int scaledHeight
    ) {
        int width = 200;
        int height = 20;
        int x = scaledWidth / 2 - width / 2;
        // Default: 4 px above a 33 px footer band. For example, scaled height 240 gives footerTop
        // 207 and y = 207 - 20 - 4 = 183.
        int footerTop = scaledHeight - 33;
        int y = footerTop - height - 4;

        // The Done button is recognised by its translated label, and its size is copied.
        String doneLabel = Component.translatable("gui.done").getString();
        int lowestContentBottom = Integer.MIN_VALUE;

        for (AbstractWidget widget : widgets) {
            if (widget == null || widget == heliumHubButton || !widget.visible) {
                continue;
            }

            Component message = widget.getMessage();
            if (message != null && doneLabel.equals(message.getString())) {
                width = widget.getWidth();
                height = widget.getHeight();
                x = scaledWidth / 2 - width / 2;
                // This y survives only when no other visible widget exists; otherwise the clamp
                // below replaces it.
                y = widget.getY() - height - 4;
                continue;
            }

            lowestContentBottom = Math.max(lowestContentBottom, widget.getY() + widget.getHeight());
        }

        if (lowestContentBottom != Integer.MIN_VALUE) {
            // Places the button 4 px below the lowest content, kept between 0 and 4 px above the
            // footer. Example: content bottom 150, height 20, footerTop 207 gives min(154, 183) =
            // 154.
            y = Math.min(Math.max(lowestContentBottom + 4, 0), footerTop - height - 4);
        }

        // Recentred with the final width, which may have come from the Done button.
        x = scaledWidth / 2 - width / 2;
        heliumHubButton.setX(x);
        heliumHubButton.setY(y);
        heliumHubButton.setWidth(width);
        heliumHubButton.setHeight(height);
    }
}
