/*
 * Caches the camera's forward vector and recomputes it only when the camera instance, its pitch or
 * its yaw changes. Repeated dot products against that direction therefore skip the trigonometry
 * while the view is still.
 */
package org.norteto.helium.client;

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;

public final class HeliumCameraForwardCache {
    private static Camera cachedCamera;
    /**
     * NaN makes the very first angle comparison fail, so the first update always computes.
     */
    private static float cachedPitch = Float.NaN;
    private static float cachedYaw = Float.NaN;
    private static double forwardX;
    private static double forwardY;
    private static double forwardZ = 1.0D;

    private HeliumCameraForwardCache() {
    }

    public static double dot(Camera camera, double x, double y, double z) {
        if (camera == null || !camera.isInitialized()) {
            // Without an initialised camera, 1 is returned instead of a real dot product.
            return 1.0D;
        }
        update(camera);
        return x * forwardX + y * forwardY + z * forwardZ;
    }

    private static void update(Camera camera) {
        float pitch = camera.xRot();
        float yaw = camera.yRot();
        if (camera == cachedCamera
                && Float.compare(cachedPitch, pitch) == 0
                && Float.compare(cachedYaw, yaw) == 0) {
            return;
        }

        cachedCamera = camera;
        cachedPitch = pitch;
        cachedYaw = yaw;

        float pitchRad = pitch * ((float) Math.PI / 180F);
        // Example: pitch 0 and yaw 0 give yawRad -π and pitchCos -1, so forward is (0, 0, 1),
        // matching the initial field values.
        float yawRad = -yaw * ((float) Math.PI / 180F) - (float) Math.PI;
        float yawCos = Mth.cos(yawRad);
        float yawSin = Mth.sin(yawRad);
        float pitchCos = -Mth.cos(-pitchRad);
        float pitchSin = Mth.sin(-pitchRad);

        forwardX = yawSin * pitchCos;
        forwardY = pitchSin;
        forwardZ = yawCos * pitchCos;
    }
}
