// Stand-in for Minecraft's RenderPipelines: only the pipelines the mod names.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    /**
     * Each pipeline here holds only its location; Minecraft's also carry shaders, vertex format
     * and blend state.
     */
    public static final RenderPipeline BLOCK_SCREEN_EFFECT = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/block_screen_effect"));
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured"));
    public static final RenderPipeline GUI_TEXTURED_PREMULTIPLIED_ALPHA = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_textured_premultiplied_alpha"));
    public static final RenderPipeline GUI_TINT_ALPHA = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/gui_tint_alpha"));
    public static final RenderPipeline LINES = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/lines"));
    public static final RenderPipeline SKY = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/sky"));
    public static final RenderPipeline SUNRISE_SUNSET = new RenderPipeline(Identifier.withDefaultNamespace("pipeline/sunrise_sunset"));

    private RenderPipelines() {
    }
}
