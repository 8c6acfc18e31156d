// Stand-in for Minecraft's SectionOcclusionGraph: only what the mod calls. Which world sections
// are visible; nothing is drawn here, so there is nothing to recompute.
package net.minecraft.client.renderer;

public class SectionOcclusionGraph {
    public void invalidate() {
    }
}
