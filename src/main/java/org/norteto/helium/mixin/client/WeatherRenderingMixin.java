/*
 * Suppresses weather when the feature snapshot reports weather effects disabled. Both
 * WeatherEffectRenderer.render and tickRainParticles are cancelled at their start, so nothing is
 * drawn and the rain-particle tick is skipped. The snapshot is read again on every call, so
 * toggling the option takes effect on the next frame or tick without any cached state.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.WeatherEffectRenderer;
import net.minecraft.client.renderer.state.level.WeatherRenderState;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.world.phys.Vec3;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WeatherEffectRenderer.class)
public abstract class WeatherRenderingMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void helium$disableWeatherRendering(Vec3 cameraPos, WeatherRenderState renderState, CallbackInfo ci) {
        if (HeliumFeatureRouter.getSnapshot().disableWeatherEffects()) {
            ci.cancel();
        }
    }

    /**
     * The same flag gates this tick, so drawing and particle spawning switch off together.
     */
    @Inject(method = "tickRainParticles", at = @At("HEAD"), cancellable = true)
    private void helium$disableWeatherParticles(ClientLevel world, Camera camera, int ticks, ParticleStatus particlesMode, int rainGradient, CallbackInfo ci) {
        if (HeliumFeatureRouter.getSnapshot().disableWeatherEffects()) {
            ci.cancel();
        }
    }
}
