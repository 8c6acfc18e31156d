/*
 * After the level renderer finishes reloading resources, asks the grasstop reload guard to refresh
 * terrain, tagging the request with "resources". Running at TAIL means the refresh is requested
 * only after the vanilla reload handler has completed.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.packs.resources.ResourceManager;

import org.norteto.helium.client.HeliumGrasstopReloadGuard;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererReloadMixin {
    @Inject(
        method = "onResourceManagerReload",
        at = @At("TAIL")
    )
    private void helium$refreshGrasstopAfterResourceReload(ResourceManager resourceManager, CallbackInfo ci) {
        HeliumGrasstopReloadGuard.requestTerrainRefresh("resources");
    }
}
