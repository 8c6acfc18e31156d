/*
 * Exposes Camera's setRotation so Helium code can set yaw and pitch directly.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface CameraAccessor {
    @Invoker("setRotation")
    void helium$setRotation(float yaw, float pitch);
}
