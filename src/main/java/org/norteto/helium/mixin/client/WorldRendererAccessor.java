/*
 * Exposes LevelRenderer's renderHitOutline as a callable interface method, so the outline mixin
 * can fall back to the standard outline drawing with the colour and width it chooses.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(LevelRenderer.class)
public interface WorldRendererAccessor {
    /**
     * The parameter list must match the target method's descriptor exactly, or the invoker cannot
     * bind.
     */
    @Invoker("renderHitOutline")
    void helium$drawBlockOutline(
            PoseStack matrices,
            VertexConsumer vertices,
            double cameraX,
            double cameraY,
            double cameraZ,
            BlockOutlineRenderState outlineState,
            int color,
            float lineWidth
    );
}
