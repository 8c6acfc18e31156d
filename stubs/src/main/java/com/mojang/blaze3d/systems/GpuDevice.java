// Stand-in for Blaze3D's GpuDevice: only what the mod calls. There is no GPU here (buffers live in
// memory, see GpuBuffer); it names itself as the stand-in's backend.
package com.mojang.blaze3d.systems;

public class GpuDevice {
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }

    public String getBackendName() {
        return "Stand-in";
    }

    /**
     * A fixed string here, not a driver version.
     */
    public String getVersion() {
        return "none";
    }
}
