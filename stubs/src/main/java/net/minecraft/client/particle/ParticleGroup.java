// Stand-in for Minecraft's ParticleGroup: only what the mod calls. The live particles of one
// render type.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Queue;

public class ParticleGroup<P extends Particle> {
    private final Queue<P> particles = new ArrayDeque<>();

    public int size() {
        // Nothing is ever added here, so this is always 0.
        return particles.size();
    }
}
