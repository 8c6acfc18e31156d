/*
 * Changes per-entity rendering decisions: extra culling in shouldRender, nameplate visibility,
 * forced full light and the burning overlay. Each is driven by HeliumConfig or the
 * HeliumFeatureRouter snapshot. The two culling hooks run at HEAD and can only force false, so
 * they hide entities the vanilla check would draw but never reveal hidden ones. The other hooks
 * adjust the returned value or the extracted render state after vanilla has produced it.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

import org.norteto.helium.client.HeliumCameraForwardCache;
import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.HeliumRenderContext;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererMixin {

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void helium$cullBehindCamera(Entity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ, CallbackInfoReturnable<Boolean> cir) {
        HeliumFeatureRouter.Snapshot snapshot = HeliumFeatureRouter.getSnapshot();
        if (!snapshot.cullEntitiesBehindCamera()) return;
        double dx = entity.getX() - cameraX;
        double dy = entity.getY() - cameraY;
        double dz = entity.getZ() - cameraZ;
        // Nothing nearer than the cull distance is culled; past it, an entity behind the camera is
        // not drawn.
        int distance = snapshot.cullBehindCameraDistance();
        // Comparing squared values avoids a square root. With a cull distance of 8 the threshold
        // is 64, so an entity 10 away (100) with a negative dot result is hidden, while one 7 away
        // (49) is kept even behind the camera.
        if (dx * dx + dy * dy + dz * dz >= distance * distance
                && HeliumCameraForwardCache.dot(Minecraft.getInstance().gameRenderer.getMainCamera(), dx, dy, dz) < 0.0D) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void helium$cullGrasstopDecor(Entity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ, CallbackInfoReturnable<Boolean> cir) {
        if (HeliumFeatureRouter.shouldCullGrasstopDecor(entity, cameraX, cameraY, cameraZ)) cir.setReturnValue(false);
    }

    @Inject(method = "shouldShowName", at = @At("RETURN"), cancellable = true)
    private void helium$showOwnNameplate(Entity entity, double distance, CallbackInfoReturnable<Boolean> cir) {
        // Runs at RETURN, so it can only turn a false result into true; a vanilla true is left
        // alone.
        if (cir.getReturnValueZ()) return;

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.options == null) return;
        if (client.options.getCameraType().isFirstPerson()) return;

        if (!(entity instanceof LocalPlayer player)) return;
        if (!player.isLocalPlayer()) return;

        if (HeliumConfigManager.get().showOwnNameplate) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "submitNameDisplay", at = @At("HEAD"), cancellable = true)
    private void helium$disableNameplates(EntityRenderState state, PoseStack matrices, SubmitNodeCollector queue, CameraRenderState camera, CallbackInfo ci) {
        // Nameplates are cancelled only while the own-nameplate option is off, so turning that
        // option on leaves every entity's nameplate drawn, not just the player's.
        if (HeliumFeatureRouter.getSnapshot().disableEntityNameplates()
                && !HeliumConfigManager.get().showOwnNameplate) {
            ci.cancel();
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void helium$forceFullbrightLightCoords(Entity entity, EntityRenderState state, float tickDelta, CallbackInfo ci) {
        if (state == null) return;
        if (!HeliumConfigManager.get().fullbright) return;
        // When GUI lighting must be preserved, the state keeps vanilla's light value. Otherwise
        // 15728880, which is 0xF000F0, sets both packed light halves to 240.
        if (!HeliumRenderContext.shouldPreserveGuiLighting()) {
            // full block and sky light
            state.lightCoords = 15728880;
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void helium$disableFireOverlay(Entity entity, EntityRenderState state, float tickDelta, CallbackInfo ci) {
        // No flames are drawn over a burning entity.
        if (HeliumFeatureRouter.getSnapshot().disableEntityFireOverlay()) {
            state.displayFireAnimation = false;
        }
    }
}
