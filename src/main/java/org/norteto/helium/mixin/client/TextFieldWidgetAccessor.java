/*
 * Exposes EditBox's cursorPos and highlightPos as getters and textY as a setter, under the names
 * declared here.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EditBox.class)
public interface TextFieldWidgetAccessor {
	@Accessor("cursorPos")
	int helium$getSelectionStart();

	@Accessor("highlightPos")
	int helium$getSelectionEnd();

	@Accessor("textY")
	void helium$setTextY(int textY);
}
