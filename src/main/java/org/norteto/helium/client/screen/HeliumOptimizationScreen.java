/*
 * Builds the optimization settings page by registering sections, toggles, cycle buttons and
 * sliders with the base class's Builder. Each control reads and writes one field of the shared
 * config object through a getter and setter lambda. The order of the builder calls sets the
 * on-screen order. LEFT and RIGHT entries stack in two independent columns, and each section
 * header starts below whichever column is lower. The two static formatters turn stored strings
 * into button labels.
 */
package org.norteto.helium.client.screen;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class HeliumOptimizationScreen extends HeliumOptionsPageScreen {
    public HeliumOptimizationScreen(Screen parent) {
        super(parent, Component.literal("Optimizations"));
    }

    @Override
    protected void defineOptions(Builder builder) {
        builder.section("Presets", "Start here for the broad performance switches before tuning the detailed limits below.");
        // The extra true makes the toggle rebuild the page after the setter runs, so every widget
        // reads its value from config again and shows any field the setter changed besides
        // enabled.
        builder.toggle(Column.LEFT, "Global Master", () -> config.enabled, config::setOptimizationMasterEnabled, true);
        builder.toggle(Column.RIGHT, "Custom Fast Engine", () -> config.grasstopFastRendering, config::setFastRenderingEngineEnabled);
        // If the getter returns null, the cycle button starts at "live", the first listed value.
        // The formatter also shows any unknown mode as "Live 3D".
        builder.cycle(Column.FULL, "Inventory Preview", config::getInventoryPreviewMode, config::setInventoryPreviewMode,
                HeliumOptimizationScreen::formatInventoryPreviewMode,
                List.of("live", "still", "2d"));
        // A null route is mapped to "balanced" here. Without this, the cycle button would fall
        // back to "auto", the first list entry.
        builder.cycle(Column.LEFT, "Optimization Route", () -> config.optimizationRoute == null ? "balanced" : config.optimizationRoute,
                value -> config.optimizationRoute = value, HeliumOptimizationScreen::formatRouteLabel,
                List.of("auto", "quality", "balanced", "performance", "extreme"));
        builder.toggle(Column.RIGHT, "Disable All Particles", () -> config.disableAllParticles, value -> config.disableAllParticles = value);
        builder.section("Distance & Particles", "Use these limits to reduce far-away rendering and particle cost without disabling entire systems.");
        builder.toggle(Column.LEFT, "Adaptive Scaling", () -> config.adaptiveScaling, value -> config.adaptiveScaling = value);
        builder.toggle(Column.RIGHT, "Throttle Particles", () -> config.throttleParticles, value -> config.throttleParticles = value);
        // Percent sliders show the fraction times 100 with no decimals, so 0.25 to 1.0 reads as
        // "25%" to "100%".
        builder.percentFloatSlider(Column.LEFT, "Entity Distance Scale", 0.25F, 1.0F,
                () -> config.entityDistanceScale, value -> config.entityDistanceScale = value);
        builder.percentFloatSlider(Column.RIGHT, "Block Entity Scale", 0.25F, 1.0F,
                () -> config.blockEntityDistanceScale, value -> config.blockEntityDistanceScale = value);
        builder.percentFloatSlider(Column.LEFT, "Particle Throttle", 0.0F, 1.0F,
                () -> config.particleThrottleStrength, value -> config.particleThrottleStrength = value);
        // The upper bound of 0.6 caps this slider's label at "60%".
        builder.percentFloatSlider(Column.RIGHT, "Low FPS Particle Boost", 0.0F, 0.6F,
                () -> config.lowFpsExtraParticleDrop, value -> config.lowFpsExtraParticleDrop = value);
        // Object::toString shows the raw count, so 20000 reads as "20000".
        builder.intSlider(Column.LEFT, "Max Particles", 0, 20000,
                () -> config.particleMaxCount, value -> config.particleMaxCount = value, Object::toString, HeliumSliderWidgets.intAdapter());
        builder.intSlider(Column.RIGHT, "Particle Tick Div", 1, 10,
                () -> config.particleTickDivider, value -> config.particleTickDivider = value, Object::toString, HeliumSliderWidgets.intAdapter());
        builder.section("Culling & Render Trims", "These options remove work the game would otherwise keep updating or drawing.");
        builder.toggle(Column.LEFT, "Cull Behind Camera", () -> config.cullBehindCamera, value -> config.cullBehindCamera = value);
        // The label appends "b", so a distance of 16 reads as "16b".
        builder.intSlider(Column.RIGHT, "Cull Distance", 4, 64,
                () -> config.cullBehindCameraDistance, value -> config.cullBehindCameraDistance = value, value -> value + "b", HeliumSliderWidgets.intAdapter());
        // Two LEFT entries in a row push the left column ahead of the right one. From the
        // section's top Y0, Cull Block Entities sits at Y0+34 and Freeze Block Anim at Y0+68,
        // while Disable Item Glint lands at Y0+38 under the 38-tall slider, so the two columns no
        // longer line up row by row.
        builder.toggle(Column.LEFT, "Cull Block Entities", () -> config.cullBlockEntitiesBehindCamera, value -> config.cullBlockEntitiesBehindCamera = value);
        builder.toggle(Column.LEFT, "Freeze Block Anim", () -> config.disableBlockEntityAnimations, value -> config.disableBlockEntityAnimations = value);
        builder.toggle(Column.RIGHT, "Disable Item Glint", () -> config.disableItemGlint, value -> config.disableItemGlint = value);
        builder.toggle(Column.LEFT, "Disable Anim Textures", () -> config.disableAnimatedTextures, value -> config.disableAnimatedTextures = value);
        builder.toggle(Column.RIGHT, "Auto Anim (Low FPS)", () -> config.adaptiveDisableAnimatedTextures, value -> config.adaptiveDisableAnimatedTextures = value);
        builder.toggle(Column.LEFT, "Disable Beacon Beams", () -> config.disableBeaconBeams, value -> config.disableBeaconBeams = value);
        builder.toggle(Column.RIGHT, "Auto Beams (Low FPS)", () -> config.adaptiveDisableBeaconBeams, value -> config.adaptiveDisableBeaconBeams = value);
        builder.toggle(Column.LEFT, "Disable Map Rendering", () -> config.disableMapRendering, value -> config.disableMapRendering = value);
        builder.toggle(Column.RIGHT, "Auto Maps (Low FPS)", () -> config.adaptiveDisableMapRendering, value -> config.adaptiveDisableMapRendering = value);
    }

    /**
     * Lowercases with Locale.ROOT, so "QUALITY" shows as "Quality". Null and any string not in the
     * cases, such as "turbo", both show as "Balanced".
     */
    private static Component formatRouteLabel(String value) {
        String route = value == null ? "balanced" : value.toLowerCase(Locale.ROOT);
        return switch (route) {
            case "auto" -> Component.literal("Auto");
            case "quality" -> Component.literal("Quality");
            case "performance" -> Component.literal("Performance");
            case "extreme" -> Component.literal("Extreme");
            default -> Component.literal("Balanced");
        };
    }

    /**
     * Null and any mode other than "still" or "2d" are labeled "Live 3D". Matching ignores case,
     * so "2D" reads as "2D Skin".
     */
    private static Component formatInventoryPreviewMode(String value) {
        String mode = value == null ? "live" : value.toLowerCase(Locale.ROOT);
        return switch (mode) {
            case "still" -> Component.literal("Still 3D");
            case "2d" -> Component.literal("2D Skin");
            default -> Component.literal("Live 3D");
        };
    }
}
