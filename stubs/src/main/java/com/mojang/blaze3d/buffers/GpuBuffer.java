// Stand-in for Blaze3D's GpuBuffer: only what the mod calls. There is no GPU: the buffer's bytes
// live in memory.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(int size) {
        this.data = ByteBuffer.allocate(size);
    }

    /** The buffer's bytes (what a mapping of it shows). */
    public ByteBuffer data() {
        return data;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    /** A buffer mapped for reading or writing; closing unmaps it. */
    public interface MappedView extends AutoCloseable {
        ByteBuffer data();

        @Override
        void close();
    }
}
