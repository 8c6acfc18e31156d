// Stand-in for Minecraft's LevelRenderer: only what the mod calls. World rendering does nothing
// here, so rebuilding all sections has nothing to rebuild and outlines draw nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;

public class LevelRenderer {
    private final Minecraft minecraft;
    private final SectionOcclusionGraph sectionOcclusionGraph = new SectionOcclusionGraph();

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void allChanged() {
    }

    public SectionOcclusionGraph getSectionOcclusionGraph() {
        return sectionOcclusionGraph;
    }

    private void renderHitOutline(PoseStack poseStack, VertexConsumer consumer, double cameraX, double cameraY, double cameraZ,
                                  BlockOutlineRenderState outline, int color, float lineWidth) {
    }
}
