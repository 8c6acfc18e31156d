// Stand-in for Blaze3D's GpuDevice: only what the mod calls. There is no GPU here (buffers live in
// memory, see GpuBuffer).
package com.mojang.blaze3d.systems;

public class GpuDevice {
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }
}
