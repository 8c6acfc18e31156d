/*
 * When the snapshot's disablePowderSnowFog option is on, rewrites the fog that vanilla just set up
 * for powdered snow. It pushes the environmental fog out to at least the view distance as a
 * one-block band. Sky and cloud fog ends are only ever widened, never pulled closer.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.environment.PowderedSnowFogEnvironment;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PowderedSnowFogEnvironment.class)
public abstract class PowderSnowFogModifierMixin {

    @Inject(method = "setupFog", at = @At("TAIL"))
    private void helium$disablePowderSnowFog(FogData data, Camera camera,
                                             ClientLevel world,
                                             float viewDistance, DeltaTracker tickCounter, CallbackInfo ci) {
        if (!HeliumFeatureRouter.getSnapshot().disablePowderSnowFog()) {
            return;
        }

        // The end is the larger of the view distance and the existing end, and at least 1; the
        // start is one block before it. A view distance of 192 gives start 191 and end 192.
        float far = Math.max(viewDistance, data.environmentalEnd);
        float end = Math.max(1.0f, far);
        float start = end - 1.0f;

        data.environmentalStart = start;
        data.environmentalEnd = end;
        data.skyEnd = Math.max(data.skyEnd, end);
        data.cloudEnd = Math.max(data.cloudEnd, end);
    }
}
