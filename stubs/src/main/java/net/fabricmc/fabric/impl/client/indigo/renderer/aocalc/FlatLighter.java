// Stand-in for Fabric's Indigo FlatLighter: only what the mod calls. Lights quads without ambient
// occlusion; nothing is rendered here, so shading a quad does nothing.
package net.fabricmc.fabric.impl.client.indigo.renderer.aocalc;

import net.fabricmc.fabric.impl.client.indigo.renderer.mesh.MutableQuadViewImpl;
import net.minecraft.world.level.CardinalLighting;

public class FlatLighter {
    public void applyDirectionalBrightness(CardinalLighting lighting, MutableQuadViewImpl quad, boolean vanillaShade) {
    }
}
