// Stand-in for Minecraft's CameraRenderState: only what the mod uses. Where the camera is and how
// it is turned, for a frame.
package net.minecraft.client.renderer.state.level;

import org.joml.Quaternionf;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public final Quaternionf orientation = new Quaternionf();
}
