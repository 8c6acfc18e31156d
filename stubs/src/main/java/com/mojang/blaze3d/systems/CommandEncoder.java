// Stand-in for Blaze3D's CommandEncoder: only what the mod calls. Mapping a buffer shows its
// bytes in memory; a render pass draws nothing.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTextureView;

public class CommandEncoder {
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, OptionalInt clearColor,
                                       GpuTextureView depthTexture, OptionalDouble clearDepth) {
        return new RenderPass();
    }

    /**
     * The read and write flags are ignored here; the real encoder checks them against the buffer's
     * usage.
     */
    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        if (buffer.isClosed()) {
            throw new IllegalStateException("Buffer already closed");
        }
        return new GpuBuffer.MappedView() {
            @Override
            public ByteBuffer data() {
                return buffer.data();
            }

            @Override
            public void close() {
            }
        };
    }
}
