// Stand-in for Blaze3D's RenderSystem: only what the mod calls. It hands out the device.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }
}
