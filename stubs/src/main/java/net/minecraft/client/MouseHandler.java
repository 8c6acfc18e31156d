// Stand-in for Minecraft's MouseHandler: only what the mod names. The mouse movement not yet turned
// into player rotation (the console has no mouse, so it stays 0).
package net.minecraft.client;

public class MouseHandler {
    private double accumulatedDX;
    private double accumulatedDY;
}
