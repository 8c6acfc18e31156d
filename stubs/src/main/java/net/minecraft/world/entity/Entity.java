// Stand-in for Minecraft's Entity: only what the mod calls. Position, rotation, motion and size
// are kept in fields; nothing moves or turns an entity here (there is no physics and no mouse),
// nothing makes it sprint, and the stand-in world has no fluids and no vehicles.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static double viewScale = 1.0D;

    public int tickCount;
    public double fallDistance;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final float bbWidth;
    private final float bbHeight;
    private final float eyeHeight;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;

    /**
     * Entities built this way have no level, so level() gives null; Minecraft always constructs an
     * entity with its type and level.
     */
    protected Entity() {
        this(null, 0.6F, 1.8F, 1.62F);
    }

    /** An entity of the level with a box width x height and its eyes eyeHeight above its feet. */
    protected Entity(Level level, float width, float height, float eyeHeight) {
        this.level = level;
        this.bbWidth = width;
        this.bbHeight = height;
        this.eyeHeight = eyeHeight;
    }

    /** How far away entities are still drawn, as a factor of the normal distance. */
    public static void setViewScale(double scale) {
        viewScale = scale;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void tick() {
        tickCount++;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    /** The horizontal side the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isSprinting() {
        return false;
    }

    public float getBbWidth() {
        return bbWidth;
    }

    public float getBbHeight() {
        return bbHeight;
    }

    public AABB getBoundingBox() {
        double half = bbWidth / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + eyeHeight, z);
    }

    /** Where the eyes are part way through the tick (the stand-in's entities do not move between ticks). */
    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    /** The unit vector the entity looks along (yaw 0 looks south, +z; pitch 90 looks down). */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Always true here because nothing removes an entity in this stub; in Minecraft an entity
     * stops being alive once it is removed.
     */
    public boolean isAlive() {
        return true;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInWater() {
        return false;
    }

    public boolean isUnderWater() {
        return false;
    }

    public boolean isInLava() {
        return false;
    }

    public boolean isPassenger() {
        return false;
    }
}
