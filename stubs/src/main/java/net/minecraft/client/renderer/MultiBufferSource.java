// Stand-in for Minecraft's MultiBufferSource: only what the mod calls. Hands out a vertex consumer
// per render type; nothing is drawn here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** The buffers of a frame, drawn in batches. */
    abstract class BufferSource implements MultiBufferSource {
        /**
         * Draws nothing here; Minecraft's draws the pending batch.
         */
        public void endLastBatch() {
        }
    }
}
