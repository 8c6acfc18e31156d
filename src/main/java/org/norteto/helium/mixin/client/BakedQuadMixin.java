/*
 * Forces comp_3725 on class_777 to return false while the feature snapshot reports fast rendering
 * and the render context does not ask to preserve GUI lighting. In every other case the method
 * runs unchanged.
 */
package org.norteto.helium.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_777;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.HeliumRenderContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_777.class)
public abstract class BakedQuadMixin {
    @Inject(method = "comp_3725", at = @At("HEAD"), cancellable = true)
    private void helium$disableFaceShading(CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value on the cancellable callback ends the method before its own body
        // runs.
        if (HeliumFeatureRouter.getSnapshot().fastRendering() && !HeliumRenderContext.shouldPreserveGuiLighting()) {
            cir.setReturnValue(false);
        }
    }
}
