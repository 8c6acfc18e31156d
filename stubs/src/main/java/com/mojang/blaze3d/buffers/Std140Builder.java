// Stand-in for Blaze3D's Std140Builder: only what the mod calls. Writes uniform values into a
// buffer in std140 layout (see Std140SizeCalculator).
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Vector4fc;
import org.lwjgl.system.MemoryStack;

public class Std140Builder {
    private final ByteBuffer buffer;
    private final int start;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.nativeOrder());
        this.start = buffer.position();
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    public static Std140Builder onStack(MemoryStack stack, int size) {
        return new Std140Builder(stack.malloc(size));
    }

    public Std140Builder putFloat(float value) {
        align(4);
        buffer.putFloat(value);
        return this;
    }

    public Std140Builder putVec4(Vector4fc value) {
        align(16);
        buffer.putFloat(value.x()).putFloat(value.y()).putFloat(value.z()).putFloat(value.w());
        return this;
    }

    private void align(int alignment) {
        int offset = buffer.position() - start;
        buffer.position(start + Std140SizeCalculator.align(offset, alignment));
    }

    /** The bytes written so far (from the start to the current position). */
    public ByteBuffer get() {
        return buffer.flip();
    }
}
