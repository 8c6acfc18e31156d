/*
 * Skips advancing texture-atlas animation frames whenever the feature router reports animated
 * textures as disabled, so animated sprites stay on their current frame; otherwise cycling runs
 * normally.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.renderer.texture.TextureAtlas;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TextureAtlas.class)
public abstract class SpriteAtlasTextureMixin {
	@Inject(method = "cycleAnimationFrames", at = @At("HEAD"), cancellable = true)
	private void helium$skipAnimatedSprites(CallbackInfo ci) {
		if (HeliumFeatureRouter.getSnapshot().disableAnimatedTextures()) {
			ci.cancel();
		}
	}
}
