// Stand-in for Minecraft's Level: only what the mod calls. A flat world: stone up to its floor
// with grass on top and air above. None of its blocks gives light, and sky light reaches every
// block with nothing solid above it. Time runs one tick per client tick.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");
    private static final int MAX_LIGHT = 15;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final int minY;
    private final int height;
    private final int floorY;
    private final RandomSource random = RandomSource.create();
    private long gameTime;
    private long dayTime;

    protected Level() {
        this(OVERWORLD, false, -64, 384, 64);
    }

    /** A world of the dimension from minY up to minY + height, solid below floorY. */
    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height, int floorY) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.minY = minY;
        this.height = height;
        this.floorY = floorY;
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.create(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public int getMinY() {
        return minY;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The time of day of the overworld's clock, in ticks since the world began (24000 a day). */
    public long getOverworldClockTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** One tick of time. */
    protected void tickTime() {
        gameTime++;
        dayTime++;
    }

    public BlockState getBlockState(BlockPos pos) {
        // Heights outside the world give plain air here, where Minecraft gives void air.
        if (pos.getY() < minY || pos.getY() >= floorY) {
            return Blocks.AIR.defaultBlockState();
        }
        return (pos.getY() == floorY - 1 ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    /** Nothing with collision above the block, up to the top of the world. */
    public boolean canSeeSky(BlockPos pos) {
        BlockPos.MutableBlockPos above = new BlockPos.MutableBlockPos();
        for (int y = pos.getY() + 1; y < minY + height; y++) {
            if (!getBlockState(above.set(pos.getX(), y, pos.getZ())).getCollisionShape(this, above).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            return canSeeSky(pos) ? MAX_LIGHT : 0;
        }
        // This is only the block's own emission, with no light spread from neighbours as
        // Minecraft's light engine gives, and sky light is 15 or 0 with no falloff.
        return getBlockState(pos).getLightEmission();
    }

    /** A server-side level spawns no particles. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public abstract Entity getEntity(int id);

    /** The entities other than except whose box meets the area and which the filter accepts. */
    public abstract List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter);
}
