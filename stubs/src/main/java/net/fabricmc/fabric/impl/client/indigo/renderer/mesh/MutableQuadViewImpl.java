// Stand-in for Fabric's Indigo MutableQuadViewImpl: only what the mod names. A quad being built for
// the renderer.
package net.fabricmc.fabric.impl.client.indigo.renderer.mesh;

public abstract class MutableQuadViewImpl {
}
