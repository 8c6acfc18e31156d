// Stand-in for Minecraft's SkyRenderer: only what the mod names. It draws the sky from its vertex
// buffers (the sky discs and the sunrise fan); nothing is drawn here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;

public class SkyRenderer {
    /** A sky disc is a fan of 10 vertices (a position, 12 bytes, each); the sunrise fan has 18 with colour (16 bytes each). */
    private final GpuBuffer topSkyBuffer = new GpuBuffer(10 * 12);
    private final GpuBuffer bottomSkyBuffer = new GpuBuffer(10 * 12);
    private final GpuBuffer sunriseBuffer = new GpuBuffer(18 * 16);
}
