/*
 * Replaces the entity preview drawn in the inventory background with one of three styles chosen by
 * the configured preview mode. In "still" mode the usual 3D preview is drawn with the mouse pinned
 * to the box centre. In "2d" mode a player is drawn as a flat front view cut straight from their
 * skin texture. Any other mode, or a 2D attempt that fails, falls back to the usual
 * mouse-following preview. Every path runs inside a scissor clip and a preview marker on
 * HeliumRenderContext, and both are undone in a finally block.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin {

    /**
     * Stands in for the vanilla call, so the vanilla preview is drawn only if one of the branches
     * below makes that call itself.
     */
    @Redirect(
            method = "extractBackground",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/InventoryScreen;extractEntityInInventoryFollowsMouse(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIIIIFFFLnet/minecraft/world/entity/LivingEntity;)V"
            )
    )
    private void helium$renderInventoryPreview(GuiGraphicsExtractor context, int left, int top, int right, int bottom, int size,
            float scale, float mouseX, float mouseY, LivingEntity entity) {
        HeliumConfig config = HeliumConfigManager.get();
        String mode = config.getInventoryPreviewMode();

        // The clip keeps the 2D skin and any oversized model inside the preview box.
        context.enableScissor(left, top, right, bottom);
        HeliumRenderContext.pushInventoryPreview();
        // The finally block pops the marker and disables the scissor on both early returns and on
        // an exception, so the push/pop and enable/disable pairs stay balanced.
        try {
            if ("still".equals(mode)) {
                // Pretend the mouse sits at the preview center so the entity looks straight ahead
                float centerX = (left + right) * 0.5f;
                float centerY = (top + bottom) * 0.5f;
                InventoryScreen.extractEntityInInventoryFollowsMouse(context, left, top, right, bottom, size, scale, centerX, centerY, entity);
                return;
            }

            // If the entity is not a client player, or the skin could not be drawn, control falls
            // through to the normal 3D preview below.
            if ("2d".equals(mode) && entity instanceof AbstractClientPlayer player && helium$drawFlatSkinPreview(context, left, top, right, bottom, player)) {
                return;
            }

            InventoryScreen.extractEntityInInventoryFollowsMouse(context, left, top, right, bottom, size, scale, mouseX, mouseY, entity);
        } finally {
            HeliumRenderContext.popInventoryPreview();
            context.disableScissor();
        }
    }

    /**
     * Returns false without drawing when the skin or its body texture is missing, which sends the
     * caller to the 3D fallback.
     */
    private static boolean helium$drawFlatSkinPreview(GuiGraphicsExtractor context, int left, int top, int right, int bottom, AbstractClientPlayer player) {
        PlayerSkin skin = player.getSkin();
        if (skin == null || skin.body() == null) {
            return false;
        }

        Identifier texture = skin.body().texturePath();
        boolean slimArms = skin.model() == PlayerModelType.SLIM;
        int armWidth = slimArms ? 3 : 4;
        int previewWidth = Math.max(1, right - left);
        int previewHeight = Math.max(1, bottom - top);
        // The model is 8 + 2*armWidth skin pixels wide and 32 tall, and the scale is the largest
        // whole multiple that fits, at least 1; e.g. a 50x72 box with 4-pixel arms gives
        // min(50/16, 72/32) = min(3, 2) = 2.
        int scale = Math.max(1, Math.min(previewWidth / (8 + armWidth * 2), previewHeight / 32));
        int headSize = 8 * scale;
        int bodyWidth = 8 * scale;
        int bodyHeight = 12 * scale;
        int armRenderWidth = armWidth * scale;
        int armHeight = 12 * scale;
        int legWidth = 4 * scale;
        int legHeight = 12 * scale;
        // With scale 2 and wide arms the model is 32x64, so in a 50-wide box startX = left + (50 -
        // 32) / 2 = left + 9.
        int modelWidth = bodyWidth + armRenderWidth * 2;
        int modelHeight = headSize + bodyHeight + legHeight;
        // Math.max(0, ...) pins the model to the top-left corner when scale 1 still overflows the
        // box, and the scissor trims the excess.
        int startX = left + Math.max(0, (previewWidth - modelWidth) / 2);
        int startY = top + Math.max(0, (previewHeight - modelHeight) / 2);
        int bodyX = startX + armRenderWidth;
        // The head is as wide as the body, so this centres it above the body between the two arms.
        int headX = startX + (modelWidth - headSize) / 2;
        int bodyY = startY + headSize;
        int legsY = bodyY + bodyHeight;

        // Front faces of the base skin layer
        helium$drawSkinPart(context, texture, headX, startY, headSize, headSize, 8, 8, 8, 8);
        helium$drawSkinPart(context, texture, bodyX, bodyY, bodyWidth, bodyHeight, 20, 20, 8, 12);
        helium$drawSkinPart(context, texture, startX, bodyY, armRenderWidth, armHeight, 44, 20, armWidth, 12);
        // One arm sits at startX and the other just right of the body; the two legs each take half
        // the body width and together span it.
        helium$drawSkinPart(context, texture, bodyX + bodyWidth, bodyY, armRenderWidth, armHeight, 36, 52, armWidth, 12);
        helium$drawSkinPart(context, texture, bodyX, legsY, legWidth, legHeight, 4, 20, 4, 12);
        helium$drawSkinPart(context, texture, bodyX + legWidth, legsY, legWidth, legHeight, 20, 52, 4, 12);

        // Front faces of the outer (overlay) skin layer
        helium$drawSkinPart(context, texture, headX, startY, headSize, headSize, 40, 8, 8, 8);
        helium$drawSkinPart(context, texture, bodyX, bodyY, bodyWidth, bodyHeight, 20, 36, 8, 12);
        helium$drawSkinPart(context, texture, startX, bodyY, armRenderWidth, armHeight, 44, 36, armWidth, 12);
        helium$drawSkinPart(context, texture, bodyX + bodyWidth, bodyY, armRenderWidth, armHeight, 52, 52, armWidth, 12);
        helium$drawSkinPart(context, texture, bodyX, legsY, legWidth, legHeight, 4, 36, 4, 12);
        helium$drawSkinPart(context, texture, bodyX + legWidth, legsY, legWidth, legHeight, 4, 52, 4, 12);
        return true;
    }

    /**
     * Stretches a regionWidth x regionHeight area at (u, v) of the 64x64 skin texture to drawWidth
     * x drawHeight screen pixels; the colour -1 sets every ARGB bit.
     */
    private static void helium$drawSkinPart(GuiGraphicsExtractor context, Identifier texture, int x, int y, int drawWidth, int drawHeight,
            int u, int v, int regionWidth, int regionHeight) {
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, drawWidth, drawHeight, regionWidth, regionHeight, 64, 64, -1);
    }
}
