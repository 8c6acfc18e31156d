/*
 * Exposes GameRenderer's setPostEffect, so other code can set the post-processing effect by
 * identifier.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Invoker("setPostEffect")
    void helium$setPostProcessor(Identifier postEffect);
}
