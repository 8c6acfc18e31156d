/*
 * While geometry shading removal is on, each quad's material reports that it should not be shaded,
 * so per-face directional darkening is skipped; GUI rendering keeps its shading when the render
 * context asks to preserve its lighting.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BakedQuad.MaterialInfo.class)
public abstract class BakedQuadMixin {
    @Inject(
        method = "shade",
        at = @At("HEAD"),
        cancellable = true
    )
    private void helium$disableFaceShading(CallbackInfoReturnable<Boolean> cir) {
        if (HeliumRenderMode.shouldRemoveGeometryShading() && !HeliumRenderContext.shouldPreserveGuiLighting()) {
            cir.setReturnValue(false);
        }
    }
}
