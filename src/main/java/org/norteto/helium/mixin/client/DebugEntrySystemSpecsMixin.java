/*
 * Redirects the two GpuDevice calls inside the system-specs debug entry's display method.
 * Vanilla's backend name and version are passed through HeliumVulkanRenderer, so the debug screen
 * shows whatever those helpers return.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.systems.GpuDevice;

import net.minecraft.client.gui.components.debug.DebugEntrySystemSpecs;

import org.norteto.helium.client.HeliumVulkanRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(DebugEntrySystemSpecs.class)
public abstract class DebugEntrySystemSpecsMixin {
    @Redirect(
            method = "display",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/GpuDevice;getBackendName()Ljava/lang/String;")
    )
    private String helium$replaceDebugBackendName(GpuDevice device) {
        // The real device value is still queried and handed over, so the helper can return it
        // unchanged or replace it.
        return HeliumVulkanRenderer.debugBackendName(device.getBackendName());
    }

    @Redirect(
            method = "display",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/GpuDevice;getVersion()Ljava/lang/String;")
    )
    private String helium$replaceDebugBackendVersion(GpuDevice device) {
        return HeliumVulkanRenderer.debugBackendVersion(device.getVersion());
    }
}
