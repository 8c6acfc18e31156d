/*
 * Toggles and recolors the fog the renderer computes, using Helium's feature snapshot and config.
 * At the start of setupFog it rewrites the renderer's static fog-enabled flag according to the
 * fluid the camera is in. At the end of computeFogColor it edits the color vector in place: first
 * with a biome fog color, then with an atmosphere tint. The tint therefore lerps from whatever the
 * biome step left. The color edits are skipped while the camera is in any fog type other than NONE
 * or ATMOSPHERIC.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FogRenderer.class)
public abstract class FogRendererMixin {
    /**
     * Static flag of FogRenderer, written here before setupFog's own body runs, so vanilla reads
     * the value chosen below.
     */
    @Shadow
    private static boolean fogEnabled;

    @Inject(method = "setupFog", at = @At("HEAD"))
    private void helium$toggleFog(
            Camera camera,
            int viewDistance,
            DeltaTracker tickCounter,
            float tickDelta,
            ClientLevel world,
            CallbackInfoReturnable<FogData> cir
    ) {
        FogType submersion = camera.getFluidInCamera();
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        boolean submerged = submersion != FogType.NONE && submersion != FogType.ATMOSPHERIC;
        // In water or lava the fog follows that fluid's flag (each is also set with all fog
        // disabled). In any other fog type than NONE or ATMOSPHERIC fog stays on even with all fog
        // disabled. The flag is rewritten on every setupFog call.
        fogEnabled = switch (submersion) {
            case WATER -> !snapshot.disableWaterFog();
            case LAVA -> !snapshot.disableLavaFog();
            default -> !snapshot.disableAllFog() || submerged;
        };
    }

    /**
     * Runs after vanilla has filled color, so the edits below override or blend with its result;
     * the alpha in color.w is never changed.
     */
    @Inject(method = "computeFogColor", at = @At("TAIL"))
    private void helium$applyBiomeFog(
            Camera camera,
            float tickDelta,
            ClientLevel world,
            int viewDistance,
            float skyDarkness,
            Vector4f color,
            CallbackInfo ci
    ) {
        HeliumConfig config = HeliumConfigManager.get();
        // With both features off, the vanilla color is left untouched.
        if (!config.visualBiomeFog && !config.visualAtmosphereTint) {
            return;
        }

        FogType submersion = camera.getFluidInCamera();
        // Under water, lava or other special fog, the vanilla color stays.
        if (submersion != FogType.NONE && submersion != FogType.ATMOSPHERIC) {
            return;
        }

        if (config.visualBiomeFog) {
            // The attribute is a packed 0xRRGGBB int; each channel is shifted down, masked to 0 to
            // 255 and scaled to 0.0 to 1.0.
            int fogColor = camera.attributeProbe().getValue(EnvironmentAttributes.FOG_COLOR, tickDelta);
            float fogRed = ((fogColor >>> 16) & 0xFF) / 255.0f;
            float fogGreen = ((fogColor >>> 8) & 0xFF) / 255.0f;
            float fogBlue = (fogColor & 0xFF) / 255.0f;

            int overrideColor = config.getVisualBiomeFogColor();
            float overrideRed = ((overrideColor >>> 16) & 0xFF) / 255.0f;
            float overrideGreen = ((overrideColor >>> 8) & 0xFF) / 255.0f;
            float overrideBlue = (overrideColor & 0xFF) / 255.0f;
            // The top byte of the override color is its strength: 0x80FF0000 gives strength
            // 128/255, about 0.5, toward pure red.
            float overrideStrength = ((overrideColor >>> 24) & 0xFF) / 255.0f;

            // Global mode moves the fog toward the override by that strength. Tint mode moves it
            // by the configured blend times that strength, clamped to 0 to 1, so blend 0.5 with
            // strength 0.5 gives 0.25. Any other mode keeps the attribute fog color.
            String fogMode = config.getVisualBiomeFogMode();
            if ("global".equals(fogMode)) {
                fogRed = Mth.lerp(overrideStrength, fogRed, overrideRed);
                fogGreen = Mth.lerp(overrideStrength, fogGreen, overrideGreen);
                fogBlue = Mth.lerp(overrideStrength, fogBlue, overrideBlue);
            } else if ("tint".equals(fogMode)) {
                float blend = Mth.clamp(config.visualBiomeFogBlend * overrideStrength, 0.0f, 1.0f);
                fogRed = Mth.lerp(blend, fogRed, overrideRed);
                fogGreen = Mth.lerp(blend, fogGreen, overrideGreen);
                fogBlue = Mth.lerp(blend, fogBlue, overrideBlue);
            }

            // A lerp factor of 1 returns its end value, so each channel is replaced outright by
            // the computed fog color.
            color.set(
                Mth.lerp(1.0f, color.x, fogRed), 
                Mth.lerp(1.0f, color.y, fogGreen), 
                Mth.lerp(1.0f, color.z, fogBlue), 
                color.w
            );
        }

        if (config.visualAtmosphereTint) {
            float strength = Mth.clamp(config.visualAtmosphereStrength, 0.0f, 1.0f);
            int atmosphereColor = config.getVisualAtmosphereColor();
            // A null world, or per-dimension tinting off, keeps the general atmosphere color.
            // Otherwise the Nether, End and Overworld each pick their own color, and any other
            // dimension takes the 'other' color.
            if (config.visualAtmospherePerDimension && world != null) {
                if (Level.NETHER.equals(world.dimension())) {
                    atmosphereColor = config.getVisualAtmosphereNetherColor();
                } else if (Level.END.equals(world.dimension())) {
                    atmosphereColor = config.getVisualAtmosphereEndColor();
                } else if (Level.OVERWORLD.equals(world.dimension())) {
                    atmosphereColor = config.getVisualAtmosphereOverworldColor();
                } else {
                    atmosphereColor = config.getVisualAtmosphereOtherColor();
                }
            }

            int alpha = (atmosphereColor >>> 24) & 0xFF;
            // An alpha of 0 counts as full opacity, so plain 0xRRGGBB colors still tint. Strength
            // 0.5 with alpha 64 gives 0.5 * 64/255, about 0.125.
            float alphaFactor = alpha == 0 ? 1.0f : alpha / 255.0f;
            strength = Mth.clamp(strength * alphaFactor, 0.0f, 1.0f);
            // At zero strength the lerp would change nothing, so it is skipped.
            if (strength > 0.0f) {
                float red = ((atmosphereColor >>> 16) & 0xFF) / 255.0f;
                float green = ((atmosphereColor >>> 8) & 0xFF) / 255.0f;
                float blue = (atmosphereColor & 0xFF) / 255.0f;
                color.set(
                    Mth.lerp(strength, color.x, red),
                    Mth.lerp(strength, color.y, green),
                    Mth.lerp(strength, color.z, blue),
                    color.w
                );
            }
        }
    }
}
