// Stand-in for Minecraft's CloudStatus: only what the mod calls (an option's values).
package net.minecraft.client;

public enum CloudStatus {
    OFF,
    FAST,
    FANCY
}
