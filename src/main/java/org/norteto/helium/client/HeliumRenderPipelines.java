/*
 * Exposes two vanilla render pipelines under mod-level constant names, so callers use these names
 * instead of the RenderPipelines fields directly.
 */
package org.norteto.helium.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

public final class HeliumRenderPipelines {
	public static final RenderPipeline GUI_TINT_ALPHA = RenderPipelines.GUI_TEXTURED_PREMULTIPLIED_ALPHA;
	public static final RenderPipeline UNDERWATER_OVERLAY = RenderPipelines.BLOCK_SCREEN_EFFECT;

	private HeliumRenderPipelines() {}
}
