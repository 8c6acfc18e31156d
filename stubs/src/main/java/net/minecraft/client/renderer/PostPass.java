// Stand-in for Minecraft's PostPass: one pass of a post effect with its uniform buffers (by block
// name). Nothing is drawn.
package net.minecraft.client.renderer;

import java.util.Map;

import com.mojang.blaze3d.buffers.GpuBuffer;

import net.minecraft.resources.Identifier;

public class PostPass implements AutoCloseable {
    private final String name;
    private final Identifier outputTargetId;
    private final Map<String, GpuBuffer> customUniforms;

    public PostPass(String name, Identifier outputTargetId, Map<String, GpuBuffer> customUniforms) {
        this.name = name;
        this.outputTargetId = outputTargetId;
        this.customUniforms = customUniforms;
    }

    @Override
    public void close() {
        customUniforms.values().forEach(GpuBuffer::close);
    }

    @Override
    public String toString() {
        return name + " -> " + outputTargetId;
    }
}
