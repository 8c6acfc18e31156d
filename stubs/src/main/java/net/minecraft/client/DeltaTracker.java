// Stand-in for Minecraft's DeltaTracker: only what the mod calls. The part of a tick that has
// passed at the frame being drawn (the console draws right after a tick: 1).
package net.minecraft.client;

public final class DeltaTracker {
    private final float partialTick = 1.0F;

    /**
     * Always 1, whatever runsNormally; the game gives the frame's real fraction.
     */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
