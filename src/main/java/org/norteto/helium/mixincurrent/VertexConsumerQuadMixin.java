/*
 * Injects at the start of VertexConsumer's two baked-quad put methods, and both route to one
 * helper. Outside GUI rendering, that helper resets the quad colour to -1 when geometry shading is
 * removed. It sets full-bright light when geometry lighting is flattened.
 */
package org.norteto.helium.mixincurrent;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(VertexConsumer.class)
public interface VertexConsumerQuadMixin {
    @Inject(method = "putBlockBakedQuad", at = @At("HEAD"))
    private void helium$forceGrassTopBlockQuadLighting(
            float x,
            float y,
            float z,
            BakedQuad quad,
            QuadInstance quadInstance,
            CallbackInfo ci
    ) {
        helium$forceGrassTopQuadLighting(quadInstance);
    }

    @Inject(method = "putBakedQuad", at = @At("HEAD"))
    private void helium$forceGrassTopBakedQuadLighting(
            PoseStack.Pose pose,
            BakedQuad quad,
            QuadInstance quadInstance,
            CallbackInfo ci
    ) {
        helium$forceGrassTopQuadLighting(quadInstance);
    }

    /**
     * A null instance, or GUI lighting that must be preserved, leaves the quad untouched. The two
     * settings are checked independently, so either change, both or neither may apply.
     */
    @Unique
    private static void helium$forceGrassTopQuadLighting(QuadInstance quadInstance) {
        if (quadInstance == null || HeliumRenderContext.shouldPreserveGuiLighting()) {
            return;
        }
        if (HeliumRenderMode.shouldRemoveGeometryShading()) {
            quadInstance.setColor(-1);
        }
        if (HeliumRenderMode.shouldFlattenGeometryLighting()) {
            quadInstance.setLightCoords(0x00F000F0);
        }
    }
}
