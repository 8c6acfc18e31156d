/*
 * Pure math helpers for a leaf rendering effect. Puff amounts are clamped to 0..0.7 and mapped
 * linearly onto scale and shell sizes. Wind offsets take the sine or cosine of a time value plus a
 * per-block phase, so neighbouring blocks sway out of step. windTime produces the rawWindTime
 * argument that the three offset methods expect.
 */
package org.norteto.helium.client;

public final class HeliumBetterLeaves {
    private static final float BASE_PUFF_AMOUNT = 0.18F;
    private static final double PHASE_X = 0.47D;
    private static final double PHASE_Y = 0.19D;
    private static final double PHASE_Z = 0.31D;

    private HeliumBetterLeaves() {
    }

    public static float puffScale(float puffAmount) {
        // Example: at the 0.7 cap the scale is 1 + 0.7 * 1.45 = 2.015, and at 0 it is 1.
        return 1.0F + clamp(puffAmount, 0.0F, 0.7F) * 1.45F;
    }

    public static float effectivePuffAmount(boolean puffyEnabled, float puffAmount) {
        // With puffy off, the input is ignored and the fixed 0.18 base is used.
        return puffyEnabled ? clamp(puffAmount, 0.0F, 0.7F) : BASE_PUFF_AMOUNT;
    }

    public static float shellOffset(float puffAmount) {
        return 0.08F + clamp(puffAmount, 0.0F, 0.7F) * 0.18F;
    }

    public static float shellScale(float puffAmount) {
        return 0.86F + clamp(puffAmount, 0.0F, 0.7F) * 0.22F;
    }

    public static double windTime(float windSpeed) {
        // Negative speeds clamp to 0, which keeps the time at 0 and freezes the wind.
        return System.nanoTime() * 1.0E-9D * Math.max(0.0F, windSpeed);
    }

    public static float windOffsetX(int x, int y, int z, double rawWindTime, float leafShake) {
        return (float) (Math.sin(rawWindTime * 2.2D + x * PHASE_X + y * PHASE_Y + z * PHASE_Z) * windAmplitude(leafShake));
    }

    public static float windOffsetY(int x, int y, int z, double rawWindTime, float leafShake) {
        return (float) (Math.sin(rawWindTime * 1.55D + x * 0.13D + y * 0.37D + z * 0.21D) * windAmplitude(leafShake) * 0.18D);
    }

    public static float windOffsetZ(int x, int y, int z, double rawWindTime, float leafShake) {
        return (float) (Math.cos(rawWindTime * 2.0D + x * 0.29D + y * 0.17D + z * 0.43D) * windAmplitude(leafShake) * 0.75D);
    }

    public static long windUpdateIntervalMs(float windSpeed) {
        float speed = clamp(windSpeed, 0.0F, 3.0F);
        // Example: speed 0 gives 72 ms, while speed 3 gives 72 - 48 = 24, which is raised to the
        // 32 ms floor.
        return Math.max(32L, Math.round(72.0F - speed * 16.0F));
    }

    private static double windAmplitude(float leafShake) {
        // Full shake gives an amplitude of 0.28 on X, scaled further by 0.18 on Y and 0.75 on Z.
        return clamp(leafShake, 0.0F, 1.0F) * 0.28D;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
