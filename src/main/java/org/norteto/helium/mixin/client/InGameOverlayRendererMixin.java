/*
 * Makes two independent hooks into the screen-effect renderer. The water overlay's render type is
 * swapped for one built on UNDERWATER_OVERLAY and cached in static fields, and the fire overlay is
 * cancelled when the feature snapshot asks.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.HeliumRenderPipelines;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the underwater screen overlay through Helium's own pipeline instead of vanilla's block
 * screen effect, and can leave out the burning player's fire overlay.
 */
@Mixin(ScreenEffectRenderer.class)
public abstract class InGameOverlayRendererMixin {
	/**
	 * A cache shared by all calls: the last built layer and the texture it was built for. The two
	 * are always updated together.
	 */
	@Unique
	private static RenderType helium$underwaterLayer;

	@Unique
	private static Identifier helium$underwaterTexture;

	@Redirect(
			method = "renderWater",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/client/renderer/rendertype/RenderTypes;blockScreenEffect(Lnet/minecraft/resources/Identifier;)Lnet/minecraft/client/renderer/rendertype/RenderType;"
			)
	)
	private static RenderType helium$useTranslucentUnderwaterLayer(Identifier texture) {
		// The layer is rebuilt only on the first call or when the texture changes; otherwise the
		// cached instance is reused instead of creating a layer each frame.
		if (helium$underwaterLayer == null || !texture.equals(helium$underwaterTexture)) {
			RenderSetup setup = RenderSetup.builder(HeliumRenderPipelines.UNDERWATER_OVERLAY)
					.withTexture("Sampler0", texture)
					.sortOnUpload()
					.createRenderSetup();
			helium$underwaterLayer = RenderLayerAccessor.helium$of("helium_underwater_overlay", setup);
			helium$underwaterTexture = texture;
		}
		return helium$underwaterLayer;
	}

	/**
	 * Cancelling at the head skips the whole fire overlay for that frame.
	 */
	@Inject(method = "renderFire", at = @At("HEAD"), cancellable = true)
	private static void helium$disableFireOverlay(CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableEntityFireOverlay()) {
			ci.cancel();
		}
	}
}
