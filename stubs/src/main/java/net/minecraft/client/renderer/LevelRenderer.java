// Stand-in for Minecraft's LevelRenderer: only what the mod calls. World rendering does nothing
// here, so rebuilding all sections has nothing to rebuild.
package net.minecraft.client.renderer;

public class LevelRenderer {
    private final SectionOcclusionGraph sectionOcclusionGraph = new SectionOcclusionGraph();

    public void allChanged() {
    }

    public SectionOcclusionGraph getSectionOcclusionGraph() {
        return sectionOcclusionGraph;
    }
}
