// Stand-in for Minecraft's Attribute: only what the stand-in needs. A value an entity has, with
// the value it has when nothing sets it.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;

    public Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
