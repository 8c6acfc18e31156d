/*
 * Swaps the backend name and version strings that method_72751 reads from GpuDevice for whatever
 * HeliumVulkanRenderer returns. Each redirect still makes the original device call and hands its
 * result over, so HeliumVulkanRenderer can keep or replace it.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.systems.GpuDevice;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11627;

import org.norteto.helium.client.HeliumVulkanRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_11627.class)
public abstract class SystemSpecsDebugHudEntryMixin {

    /**
     * The redirect replaces each getBackendName call inside method_72751 with this method, and the
     * device parameter is the receiver of that call.
     */
    @Redirect(
            method = "method_72751",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/GpuDevice;getBackendName()Ljava/lang/String;"
            )
    )
    private String helium$replaceDebugBackendName(GpuDevice device) {
        return HeliumVulkanRenderer.debugBackendName(device.getBackendName());
    }

    @Redirect(
            method = "method_72751",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/GpuDevice;getVersion()Ljava/lang/String;"
            )
    )
    private String helium$replaceDebugBackendVersion(GpuDevice device) {
        return HeliumVulkanRenderer.debugBackendVersion(device.getVersion());
    }
}
