// Stand-in for Minecraft's Level: only what the mod calls.
package net.minecraft.world.level;

public abstract class Level {
    protected Level() {
    }
}
