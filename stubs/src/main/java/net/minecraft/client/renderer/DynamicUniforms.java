// Stand-in for Minecraft's DynamicUniforms: only what the mod calls. Each transform written gets
// its own uniform buffer of the transform block's size; nothing is drawn with it here.
package net.minecraft.client.renderer;

import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

public class DynamicUniforms {
    /** Model-view matrix, colour, model offset and texture matrix in std140. */
    private static final int TRANSFORM_SIZE = 160;

    /**
     * Ignores its arguments and leaves the new buffer empty; Minecraft writes them into a shared
     * buffer.
     */
    public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix) {
        return new GpuBufferSlice(new GpuBuffer(TRANSFORM_SIZE), 0, TRANSFORM_SIZE);
    }
}
