// Stand-in for Minecraft's Camera: only what the mod calls. Each frame drawn in a world sets it
// up at the camera entity's eyes, looking where the entity looks. The stand-in world has no fluids
// and no biomes, so the camera is in no fog and reads each environment attribute as its default.
package net.minecraft.client;

import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private boolean initialized;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final EnvironmentAttributeProbe attributeProbe = new EnvironmentAttributeProbe();

    public void setup(Entity entity, float partialTick) {
        this.initialized = true;
        this.entity = entity;
        this.position = entity.getEyePosition(partialTick);
        setRotation(entity.getYRot(), entity.getXRot());
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Entity entity() {
        return entity;
    }

    public Vec3 position() {
        return position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }

    /**
     * Always NONE, unlike the game, which reports water, lava or powder snow fog when the camera
     * is in one.
     */
    public FogType getFluidInCamera() {
        return FogType.NONE;
    }

    public EnvironmentAttributeProbe attributeProbe() {
        return attributeProbe;
    }
}
