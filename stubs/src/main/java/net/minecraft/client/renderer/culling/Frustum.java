// Stand-in for Minecraft's Frustum: only what the mod names (an EntityRendererMixin handler takes
// one). The camera's view volume that entities are tested against.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
