// Stand-in for Minecraft's EnvironmentAttributes: only the attributes the mod names.
package net.minecraft.world.attribute;

public final class EnvironmentAttributes {
    /** ARGB. */
    public static final EnvironmentAttribute<Integer> FOG_COLOR = new EnvironmentAttribute<>(0xFFC0D8FF);

    private EnvironmentAttributes() {
    }
}
