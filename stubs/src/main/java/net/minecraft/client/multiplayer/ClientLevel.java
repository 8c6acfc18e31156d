// Stand-in for Minecraft's ClientLevel: only what the mod calls. The console's `join` makes one
// (a flat overworld, see Level) and adds the local player to it. It keeps its entities and the
// particles spawned in it (nothing draws them; the console and tests read them).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<ParticleOptions> particles = new ArrayList<>();

    public ClientLevel() {
        super(OVERWORLD, true, -64, 384, 64);
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    @Override
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.getBoundingBox().intersects(area) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** Each entity ticks once. */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            entity.tick();
        }
    }

    /** The level's time moves one tick on. */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(particle);
    }

    /** The particles spawned so far, oldest first (for the console and tests). */
    public List<ParticleOptions> getAddedParticles() {
        return List.copyOf(particles);
    }
}
