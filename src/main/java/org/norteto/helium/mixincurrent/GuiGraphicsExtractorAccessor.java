/*
 * Exposes GuiGraphicsExtractor's private guiRenderState field through a generated getter, so other
 * code can reach the GUI render state.
 */
package org.norteto.helium.mixincurrent;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiGraphicsExtractor.class)
public interface GuiGraphicsExtractorAccessor {
    @Accessor("guiRenderState")
    GuiRenderState helium$getGuiRenderState();
}
