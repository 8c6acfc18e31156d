// Stand-in for Blaze3D's Std140SizeCalculator: only what the mod calls. The size of a uniform
// block in std140 layout (a float takes 4 bytes on a 4-byte boundary, a vec4 16 on a 16-byte one).
package com.mojang.blaze3d.buffers;

public class Std140SizeCalculator {
    private int size;

    public Std140SizeCalculator putFloat() {
        size = align(size, 4) + 4;
        return this;
    }

    public Std140SizeCalculator putVec4() {
        size = align(size, 16) + 16;
        return this;
    }

    public int get() {
        return size;
    }

    static int align(int offset, int alignment) {
        return (offset + alignment - 1) / alignment * alignment;
    }
}
