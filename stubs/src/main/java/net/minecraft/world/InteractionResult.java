// Stand-in for Minecraft's InteractionResult: only what the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    FAIL,
    PASS
}
