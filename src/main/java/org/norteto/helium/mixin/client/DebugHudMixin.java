/*
 * Rewrites the debug lines before class_340.method_51745 uses them. At the head of that method,
 * every entry beginning with "OpenGL " is replaced in place by
 * HeliumVulkanRenderer.debugRendererLine, which is given the old text.
 */
package org.norteto.helium.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_340;

import org.norteto.helium.client.HeliumVulkanRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_340.class)
public abstract class DebugHudMixin {
	@Inject(
		method = "method_51745",
		at = @At("HEAD")
	)
	private void helium$replaceRendererBackendLine(class_332 context, List<String> lines, boolean left, CallbackInfo ci) {
		helium$replaceRendererLine(lines);
	}

	@Unique
	private static void helium$replaceRendererLine(List<String> lines) {
		// The list is changed through set, so it must be mutable. Null entries, and lines without
		// the exact prefix including its trailing space, are left as they are.
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (line != null && line.startsWith("OpenGL ")) {
				lines.set(i, HeliumVulkanRenderer.debugRendererLine(line));
			}
		}
	}
}
