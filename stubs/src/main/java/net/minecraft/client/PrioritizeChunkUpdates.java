// Stand-in for Minecraft's PrioritizeChunkUpdates: only what the mod calls (an option's values).
package net.minecraft.client;

public enum PrioritizeChunkUpdates {
    NONE,
    PLAYER_AFFECTED,
    NEARBY
}
