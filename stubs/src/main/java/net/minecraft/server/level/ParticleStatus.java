// Stand-in for Minecraft's ParticleStatus: only what the mod calls (an option's values).
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL,
    DECREASED,
    MINIMAL
}
