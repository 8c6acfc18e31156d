/*
 * While flat geometry lighting is on, every baked quad reports UP as its facing, so
 * direction-dependent lighting treats all faces like a top face; GUI rendering is left alone when
 * the render context asks to preserve its lighting.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BakedQuad.class)
public abstract class BakedQuadDirectionMixin {
    @Inject(
        method = "direction",
        at = @At("HEAD"),
        cancellable = true
    )
    private void helium$flattenDirectionForGrassTop(CallbackInfoReturnable<Direction> cir) {
        if (HeliumRenderMode.shouldFlattenGeometryLighting() && !HeliumRenderContext.shouldPreserveGuiLighting()) {
            cir.setReturnValue(Direction.UP);
        }
    }
}
