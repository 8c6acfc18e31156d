// Stand-in for Blaze3D's VertexConsumer: only what the mod calls. Where vertices are written;
// nothing here draws them.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3fc;

public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(int color);

    VertexConsumer setNormal(PoseStack.Pose pose, Vector3fc normal);

    VertexConsumer setLineWidth(float lineWidth);
}
