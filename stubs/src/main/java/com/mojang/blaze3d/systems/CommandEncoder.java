// Stand-in for Blaze3D's CommandEncoder: only what the mod calls. Mapping a buffer shows its
// bytes in memory.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;

import com.mojang.blaze3d.buffers.GpuBuffer;

public class CommandEncoder {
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
