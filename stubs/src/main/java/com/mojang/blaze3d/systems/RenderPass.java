// Stand-in for Blaze3D's RenderPass: only what the mod calls. There is no GPU here: setting the
// pipeline, uniforms and buffers and drawing do nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderPass implements AutoCloseable {
    public void setPipeline(RenderPipeline pipeline) {
    }

    public void setUniform(String name, GpuBufferSlice value) {
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
    }

    public void draw(int firstVertex, int vertexCount) {
    }

    @Override
    public void close() {
    }
}
