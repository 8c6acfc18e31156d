// Stand-in for Minecraft's Projection: only what the mod calls. The projection a post effect draws
// its quads with (kept, not used: nothing is drawn).
package net.minecraft.client.renderer;

public class Projection {
    private float width;
    private float height;
    private float zNear;
    private float zFar;
    private boolean invertY;

    public void setupOrtho(float width, float height, float zNear, float zFar, boolean invertY) {
        this.width = width;
        this.height = height;
        this.zNear = zNear;
        this.zFar = zFar;
        this.invertY = invertY;
    }
}
