// Stand-in for Minecraft's FogData: only what the mod uses. Where a frame's fog starts and ends
// (in blocks), for the world, the sky and the clouds.
package net.minecraft.client.renderer.fog;

public class FogData {
    public float environmentalStart;
    public float environmentalEnd;
    public float skyEnd;
    public float cloudEnd;
}
