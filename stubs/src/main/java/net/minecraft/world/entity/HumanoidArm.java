// Stand-in for Minecraft's HumanoidArm: only what the mod uses. A player's main arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
