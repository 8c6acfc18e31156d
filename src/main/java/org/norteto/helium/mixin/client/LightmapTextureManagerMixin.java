/*
 * Reshapes the client lightmap. The tick hook can cancel the per-tick lightmap update, and the
 * extract hook rewrites the extracted light state after each extract. The tick hook stores the
 * last dynamic-lightmap and lock-updates values in static fields. When either changes, it sets a
 * force flag that the next extract turns into needsUpdate, so one rebuild happens even if later
 * ticks are cancelled. After extract, fullbright replaces every light input with maximum values.
 * Otherwise, the sky and block factors and the block, sky and ambient colors go through
 * custom-lighting grading and colored-lighting tint, and the ambient color also gets an atmosphere
 * tint. Config is re-read on each call.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.HeliumRenderMode;
import org.norteto.helium.client.HeliumVisualAddons;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightmapTextureManagerMixin {
    /**
     * Dynamic-lightmap and lock values from the previous tick, compared with the current ones to
     * detect a mode switch. These fields are static, so every extractor instance shares them.
     */
    @Unique
    private static boolean helium$lastDynamicLightmap;

    @Unique
    private static boolean helium$lastLockLightUpdates;

    /**
     * Set on a mode switch and cleared by the next extract, which turns it into needsUpdate so the
     * lightmap is rebuilt at least once under the new mode.
     */
    @Unique
    private static boolean helium$forceLightmapUpdate;

    /**
     * The remembered values are refreshed before any early return, so each tick compares against
     * the tick just before it. A tick that sees a mode change always runs uncancelled.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void helium$skipLightmapTick(CallbackInfo ci) {
        HeliumConfig config = HeliumConfigManager.get();
        boolean dynamicLightmap = helium$needsDynamicLightmap(config);
        HeliumFeatureRouter.Snapshot router = HeliumFeatureRouter.getSnapshot();
        // Example: fullbright is turned on while updates are locked. The dynamic value goes from
        // false to true, so this tick runs normally and the next extract is forced dirty.
        boolean modeChanged = helium$lastDynamicLightmap != dynamicLightmap
                || helium$lastLockLightUpdates != router.lockLightUpdates();
        helium$lastDynamicLightmap = dynamicLightmap;
        helium$lastLockLightUpdates = router.lockLightUpdates();
        if (modeChanged) {
            helium$forceLightmapUpdate = true;
            return;
        }
        // The grass-top path lets the tick run as normal unless the config asks to skip lightmap
        // updates or to lock grass-top lighting.
        if (helium$usesGrassTopRenderer(config, router)
                && !config.skipLightmapUpdates
                && !config.grasstopLightLock) {
            return;
        }

        // The tick is cancelled only when the router locks light updates and no option needs a
        // lightmap that changes every frame.
        if (router.lockLightUpdates() && !dynamicLightmap) {
            ci.cancel();
        }
    }

    /**
     * True when any option that changes lightmap output is on. Such options keep the tick running
     * and mark the state dirty on every extract.
     */
    @Unique
    private static boolean helium$needsDynamicLightmap(HeliumConfig config) {
        return config.fullbright
                || config.visualCustomLighting
                || config.visualColoredLighting
                || config.visualAtmosphereTint;
    }

    /**
     * True when geometry lighting is flattened, fullbright is off, and at least one grass-top
     * option is on.
     */
    @Unique
    private static boolean helium$usesGrassTopRenderer(HeliumConfig config, HeliumFeatureRouter.Snapshot router) {
        return HeliumRenderMode.shouldFlattenGeometryLighting()
                && !config.fullbright
                && (config.grasstopEnabled || config.grasstopFastRendering || config.grasstopLightLock);
    }

    /**
     * Runs after the vanilla extract has filled the state, so every adjustment builds on its
     * values. A null state is left alone.
     */
    @Inject(method = "extract", at = @At("RETURN"))
    private void helium$adjustLightmapState(LightmapRenderState state, float tickDelta, CallbackInfo ci) {
        if (state == null) {
            return;
        }

        HeliumConfig config = HeliumConfigManager.get();
        // Fullbright overrides every other adjustment. It clears the force flag because the
        // fullbright state already sets needsUpdate.
        if (config.fullbright) {
            helium$forceLightmapUpdate = false;
            helium$applyFullbrightState(state);
            return;
        }
        // The force flag is consumed here. With dynamic options on, every extract requests a
        // rebuild.
        if (helium$forceLightmapUpdate || helium$needsDynamicLightmap(config)) {
            state.needsUpdate = true;
            helium$forceLightmapUpdate = false;
        }

        // The factors are adjusted before the colors. Each color is null-checked because its
        // helper copies it into a new vector.
        state.skyFactor = helium$adjustBasicLightFactor(state.skyFactor, config);
        state.blockFactor = helium$adjustBlockLightFactor(state.blockFactor, config);

        if (state.blockLightTint != null) {
            state.blockLightTint = helium$adjustBlockLightColor(state.blockLightTint, config);
        }
        if (state.skyLightColor != null) {
            state.skyLightColor = helium$adjustSkyLightColor(state.skyLightColor, config);
        }
        if (state.ambientColor != null) {
            state.ambientColor = helium$adjustAmbientColor(state.ambientColor, config);
        }
    }

    /**
     * Sets both factors to 1 and all colors to white, raises brightness to at least 16, and zeroes
     * darkness, night vision and boss darkening. The night-vision color is replaced only when one
     * is present.
     */
    private static void helium$applyFullbrightState(LightmapRenderState state) {
        state.needsUpdate = true;
        state.skyFactor = 1.0F;
        state.blockFactor = 1.0F;
        state.blockLightTint = helium$fullWhite();
        state.skyLightColor = helium$fullWhite();
        state.ambientColor = helium$fullWhite();
        state.brightness = Math.max(state.brightness, 16.0F);
        state.darknessEffectScale = 0.0F;
        state.nightVisionEffectIntensity = 0.0F;
        if (state.nightVisionColor != null) {
            state.nightVisionColor = helium$fullWhite();
        }
        state.bossOverlayWorldDarkening = 0.0F;
    }

    /**
     * Returns a new instance on each call, so the state fields never share one mutable vector.
     */
    private static Vector3fc helium$fullWhite() {
        return new Vector3f(1.0F, 1.0F, 1.0F);
    }

    /**
     * The sky factor pipeline: an optional fullbright floor, then the custom-lighting curve, then
     * the colored-lighting lift, with the result clamped to 0 to 1.
     */
    private static float helium$adjustBasicLightFactor(float value, HeliumConfig config) {
        float adjusted = value;
        if (config.fullbright) {
            adjusted = Math.max(adjusted, config.fullbrightStrength);
        }
        adjusted = helium$applyCustomLightingBrightness(adjusted, config);
        adjusted = helium$applyColoredLightingBrightness(adjusted, config);
        return Mth.clamp(adjusted, 0.0F, 1.0F);
    }

    /**
     * Both boosts are computed from the original value and combined with max, so they never
     * compound. The result may reach 4, unlike the sky factor. Example: value 0.5 at custom
     * strength 1 gives curved 0.8 and lifted 0.72, and lerp at 0.5 gives 0.76. Colored lighting
     * with tint 1 and dynamic 1 gives 0.5 × 1.8 = 0.9, so the result is 0.9.
     */
    private static float helium$adjustBlockLightFactor(float value, HeliumConfig config) {
        float adjusted = value;
        if (config.visualCustomLighting) {
            float strength = Mth.clamp(config.visualCustomLightingStrength, 0.0F, 1.0F);
            if (strength > 0.0F) {
                float curved = value * (1.0F + 0.6F * strength);
                float lifted = value + (0.22F * strength);
                adjusted = Math.max(adjusted, Mth.lerp(strength * 0.5F, curved, lifted));
            }
        }
        if (config.visualColoredLighting) {
            float tintStrength = helium$getLightingTintStrength(config);
            if (tintStrength > 0.0F) {
                float dynamicStrength = Mth.clamp(HeliumVisualAddons.getDynamicLightStrength(), 0.0F, 1.0F);
                float multiplier = 1.0F + tintStrength * (0.35F + dynamicStrength * 0.45F);
                adjusted = Math.max(adjusted, value * multiplier);
            }
        }
        if (config.fullbright) {
            adjusted = Math.max(adjusted, config.fullbrightStrength);
        }
        return Mth.clamp(adjusted, 0.0F, 4.0F);
    }

    /**
     * Works on a copy of the input color. It blends toward the graded shader color, then toward a
     * band color that mixes the configured color with the current dynamic light color.
     */
    private static Vector3fc helium$adjustBlockLightColor(Vector3fc value, HeliumConfig config) {
        Vector3f adjusted = new Vector3f(value);
        if (config.visualCustomLighting) {
            float strength = Mth.clamp(config.visualCustomLightingStrength, 0.0F, 1.0F);
            if (strength > 0.0F) {
                Vector3fc graded = helium$applyShaderColor(adjusted, strength);
                // With strength 1 the blend is 0.95, so the graded color nearly replaces the
                // input.
                float blend = Mth.clamp(0.75F * strength + 0.2F, 0.0F, 1.0F);
                adjusted.set(
                        Mth.lerp(blend, adjusted.x, graded.x()),
                        Mth.lerp(blend, adjusted.y, graded.y()),
                        Mth.lerp(blend, adjusted.z, graded.z())
                );
            }
        }
        if (config.visualColoredLighting) {
            float tintStrength = helium$getLightingTintStrength(config);
            if (tintStrength > 0.0F) {
                Vector3fc lightTint = HeliumVisualAddons.getDynamicLightColor();
                float dynamicStrength = Mth.clamp(HeliumVisualAddons.getDynamicLightStrength(), 0.0F, 1.0F);

                // Unpacks the red, green and blue bytes of the packed int. For example, 0xFF8040
                // gives 1.0, about 0.502 and about 0.251.
                int colorRgb = config.getVisualColoredLightingColor();
                float baseR = ((colorRgb >>> 16) & 0xFF) / 255.0F;
                float baseG = ((colorRgb >>> 8) & 0xFF) / 255.0F;
                float baseB = (colorRgb & 0xFF) / 255.0F;

                // Capped at 0.85, so the configured color keeps at least 15% of the band even at
                // full dynamic strength.
                float tintBlend = Mth.clamp(dynamicStrength * 0.85F, 0.0F, 1.0F);
                float bandR = Mth.lerp(tintBlend, baseR, lightTint.x());
                float bandG = Mth.lerp(tintBlend, baseG, lightTint.y());
                float bandB = Mth.lerp(tintBlend, baseB, lightTint.z());

                // With tint 1, dynamic 0 gives a blend of 0.8. Dynamic 1 gives 1.25, which is
                // clamped to 1, so the band fully replaces the color.
                float blend = Mth.clamp(tintStrength * (0.8F + 0.45F * dynamicStrength), 0.0F, 1.0F);
                adjusted.set(
                        Mth.lerp(blend, adjusted.x, bandR),
                        Mth.lerp(blend, adjusted.y, bandG),
                        Mth.lerp(blend, adjusted.z, bandB)
                );
            }
        }
        return adjusted;
    }

    /**
     * Uses the same two stages as the block color with weaker blends, 0.55s+0.15 and t(0.75+0.4d).
     * An atmosphere tint is applied last, so it is the final word on the ambient color.
     */
    private static Vector3fc helium$adjustAmbientColor(Vector3fc value, HeliumConfig config) {
        Vector3f adjusted = new Vector3f(value);
        if (config.visualCustomLighting) {
            float strength = Mth.clamp(config.visualCustomLightingStrength, 0.0F, 1.0F);
            if (strength > 0.0F) {
                Vector3fc graded = helium$applyShaderColor(adjusted, strength);
                float blend = Mth.clamp(0.55F * strength + 0.15F, 0.0F, 1.0F);
                adjusted.set(
                        Mth.lerp(blend, adjusted.x, graded.x()),
                        Mth.lerp(blend, adjusted.y, graded.y()),
                        Mth.lerp(blend, adjusted.z, graded.z())
                );
            }
        }
        if (config.visualColoredLighting) {
            float tintStrength = helium$getLightingTintStrength(config);
            if (tintStrength > 0.0F) {
                Vector3fc lightTint = HeliumVisualAddons.getDynamicLightColor();
                float dynamicStrength = Mth.clamp(HeliumVisualAddons.getDynamicLightStrength(), 0.0F, 1.0F);

                int colorRgb = config.getVisualColoredLightingColor();
                float baseR = ((colorRgb >>> 16) & 0xFF) / 255.0F;
                float baseG = ((colorRgb >>> 8) & 0xFF) / 255.0F;
                float baseB = (colorRgb & 0xFF) / 255.0F;

                float tintBlend = Mth.clamp(dynamicStrength * 0.85F, 0.0F, 1.0F);
                float bandR = Mth.lerp(tintBlend, baseR, lightTint.x());
                float bandG = Mth.lerp(tintBlend, baseG, lightTint.y());
                float bandB = Mth.lerp(tintBlend, baseB, lightTint.z());

                float blend = Mth.clamp(tintStrength * (0.75F + 0.4F * dynamicStrength), 0.0F, 1.0F);
                adjusted.set(
                        Mth.lerp(blend, adjusted.x, bandR),
                        Mth.lerp(blend, adjusted.y, bandG),
                        Mth.lerp(blend, adjusted.z, bandB)
                );
            }
        }
        // Blends toward the current dimension's atmosphere color. The blend is the atmosphere
        // strength scaled by that color's alpha byte.
        if (config.visualAtmosphereTint) {
            int atmosphere = helium$getActiveAtmosphereColor(config);
            float tint = helium$getAtmosphereStrength(config, atmosphere);
            if (tint > 0.0F) {
                float r = ((atmosphere >>> 16) & 0xFF) / 255.0F;
                float g = ((atmosphere >>> 8) & 0xFF) / 255.0F;
                float b = (atmosphere & 0xFF) / 255.0F;
                adjusted.set(
                        Mth.lerp(tint, adjusted.x, r),
                        Mth.lerp(tint, adjusted.y, g),
                        Mth.lerp(tint, adjusted.z, b)
                );
            }
        }
        return adjusted;
    }

    /**
     * Uses the same stages as the block color with blends of 0.65s+0.2 and t(0.68+0.52d), and no
     * atmosphere stage.
     */
    private static Vector3fc helium$adjustSkyLightColor(Vector3fc value, HeliumConfig config) {
        Vector3f adjusted = new Vector3f(value);
        if (config.visualCustomLighting) {
            float strength = Mth.clamp(config.visualCustomLightingStrength, 0.0F, 1.0F);
            if (strength > 0.0F) {
                Vector3fc graded = helium$applyShaderColor(adjusted, strength);
                float blend = Mth.clamp(0.65F * strength + 0.2F, 0.0F, 1.0F);
                adjusted.set(
                        Mth.lerp(blend, adjusted.x, graded.x()),
                        Mth.lerp(blend, adjusted.y, graded.y()),
                        Mth.lerp(blend, adjusted.z, graded.z())
                );
            }
        }
        if (config.visualColoredLighting) {
            float tintStrength = helium$getLightingTintStrength(config);
            if (tintStrength > 0.0F) {
                int colorRgb = config.getVisualColoredLightingColor();
                float baseR = ((colorRgb >>> 16) & 0xFF) / 255.0F;
                float baseG = ((colorRgb >>> 8) & 0xFF) / 255.0F;
                float baseB = (colorRgb & 0xFF) / 255.0F;

                Vector3fc lightTint = HeliumVisualAddons.getDynamicLightColor();
                float dynamicStrength = Mth.clamp(HeliumVisualAddons.getDynamicLightStrength(), 0.0F, 1.0F);
                float tintBlend = Mth.clamp(dynamicStrength * 0.85F, 0.0F, 1.0F);
                float bandR = Mth.lerp(tintBlend, baseR, lightTint.x());
                float bandG = Mth.lerp(tintBlend, baseG, lightTint.y());
                float bandB = Mth.lerp(tintBlend, baseB, lightTint.z());
                float blend = Mth.clamp(tintStrength * (0.68F + 0.52F * dynamicStrength), 0.0F, 1.0F);
                adjusted.set(
                        Mth.lerp(blend, adjusted.x, bandR),
                        Mth.lerp(blend, adjusted.y, bandG),
                        Mth.lerp(blend, adjusted.z, bandB)
                );
            }
        }
        return adjusted;
    }

    /**
     * An alpha of 0 is treated as fully opaque. The alpha factor is pulled 35% toward 1, so it
     * never drops below 0.65. Example: alpha 0x80 gives about 0.502, which becomes about 0.826, so
     * strength 0.5 becomes about 0.413.
     */
    private static float helium$getLightingTintStrength(HeliumConfig config) {
        float strength = Mth.clamp(config.visualColoredLightingStrength, 0.0F, 1.0F);
        int color = config.getVisualColoredLightingColor();
        int alpha = (color >>> 24) & 0xFF;
        float alphaFactor = alpha == 0 ? 1.0F : Mth.clamp(alpha / 255.0F, 0.0F, 1.0F);
        alphaFactor = Mth.lerp(0.35F, 1.0F, alphaFactor);
        strength *= alphaFactor;
        return Mth.clamp(strength, 0.0F, 1.0F);
    }

    /**
     * Alpha is not softened here, so alpha 0x80 roughly halves the strength. An alpha of 0 again
     * means full strength.
     */
    private static float helium$getAtmosphereStrength(HeliumConfig config, int color) {
        float strength = Mth.clamp(config.visualAtmosphereStrength, 0.0F, 1.0F);
        int alpha = (color >>> 24) & 0xFF;
        float alphaFactor = alpha == 0 ? 1.0F : (alpha / 255.0F);
        strength *= alphaFactor;
        return Mth.clamp(strength, 0.0F, 1.0F);
    }

    /**
     * Without per-dimension mode, or with no level loaded, the general color is used. Dimensions
     * other than the three standard ones get the "other" color.
     */
    private static int helium$getActiveAtmosphereColor(HeliumConfig config) {
        if (!config.visualAtmospherePerDimension) {
            return config.getVisualAtmosphereColor();
        }

        Minecraft client = Minecraft.getInstance();
        if (client != null && client.level != null) {
            if (Level.NETHER.equals(client.level.dimension())) {
                return config.getVisualAtmosphereNetherColor();
            }
            if (Level.END.equals(client.level.dimension())) {
                return config.getVisualAtmosphereEndColor();
            }
            if (Level.OVERWORLD.equals(client.level.dimension())) {
                return config.getVisualAtmosphereOverworldColor();
            }
            return config.getVisualAtmosphereOtherColor();
        }

        return config.getVisualAtmosphereColor();
    }

    /**
     * As strength rises, gamma falls from 1 to 0.45, then contrast is applied around 0.5 and the
     * result is mixed back with the input by strength. Example: strength 1 and value 0.25 give
     * 0.25^0.45 ≈ 0.536, and contrast 1.75 makes that ≈ 0.563.
     */
    private static float helium$applyLightingCurve(float value, float strength) {
        float gamma = Mth.lerp(strength, 1.0F, 0.45F);
        float gammaCurved = (float)Math.pow(Mth.clamp(value, 0.0F, 1.0F), gamma);
        float contrast = 1.0F + 0.75F * strength;
        float midpoint = 0.5F;
        float contrasted = (gammaCurved - midpoint) * contrast + midpoint;
        return Mth.clamp(Mth.lerp(strength, value, contrasted), 0.0F, 1.0F);
    }

    /**
     * Luminance is the plain average of the three channels. Saturation is pushed away from it,
     * then a shift adds to red, adds 0.28 of that amount to green and subtracts 0.85 of it from
     * blue, and contrast is applied around 0.5. Example: mid-gray 0.5 at strength 1 ends near
     * (1.0, 0.659, 0.018).
     */
    private static Vector3fc helium$applyShaderColor(Vector3fc color, float strength) {
        float luminance = (color.x() + color.y() + color.z()) / 3.0F;
        float saturation = (1.0F + 1.35F * strength);
        float teal = 0.42F * strength;
        float contrast = 1.0F + 0.35F * strength;
        float r = Mth.clamp(luminance + (color.x() - luminance) * saturation + teal, 0.0F, 1.0F);
        float g = Mth.clamp(luminance + (color.y() - luminance) * saturation + teal * 0.28F, 0.0F, 1.0F);
        float b = Mth.clamp(luminance + (color.z() - luminance) * saturation - teal * 0.85F, 0.0F, 1.0F);

        r = Mth.clamp((r - 0.5F) * contrast + 0.5F, 0.0F, 1.0F);
        g = Mth.clamp((g - 0.5F) * contrast + 0.5F, 0.0F, 1.0F);
        b = Mth.clamp((b - 0.5F) * contrast + 0.5F, 0.0F, 1.0F);
        return new Vector3f(r, g, b);
    }

    /**
     * The value passes through the lighting curve and is blended toward its square root by
     * 0.35+0.4s, then lifted by 0.06s. At strength 1 that is a 0.75 blend and a 0.06 lift.
     */
    private static float helium$applyCustomLightingBrightness(float value, HeliumConfig config) {
        if (!config.visualCustomLighting) {
            return value;
        }

        float strength = Mth.clamp(config.visualCustomLightingStrength, 0.0F, 1.0F);
        if (strength <= 0.0F) {
            return value;
        }

        float graded = helium$applyLightingCurve(value, strength);
        float sqrtCurve = Mth.sqrt(Mth.clamp(graded, 0.0F, 1.0F));
        float blend = Mth.clamp(0.35F + 0.4F * strength, 0.0F, 1.0F);
        float lifted = Mth.lerp(blend, graded, sqrtCurve);
        return Mth.clamp(lifted + 0.06F * strength, 0.0F, 1.0F);
    }

    /**
     * Adds up to 0.34 × tint × modulation, where modulation runs from 0.45 to 1 with the dynamic
     * light strength. Example: tint 1 and dynamic 0 add about 0.153.
     */
    private static float helium$applyColoredLightingBrightness(float value, HeliumConfig config) {
        if (!config.visualColoredLighting) {
            return value;
        }

        float strength = helium$getLightingTintStrength(config);
        if (strength <= 0.0F) {
            return value;
        }

        float dynamicStrength = Mth.clamp(HeliumVisualAddons.getDynamicLightStrength(), 0.0F, 1.0F);
        float modulation = 0.45F + dynamicStrength * 0.55F;
        return Mth.clamp(value + 0.34F * strength * modulation, 0.0F, 1.0F);
    }
}
