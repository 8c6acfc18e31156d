// Stand-in for Minecraft's ParticleEngine: only what the mod names. The client's live particles,
// grouped by render type (the stand-in's level keeps the particles spawned in it instead).
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;

public class ParticleEngine {
    /**
     * This map is never filled here; in Minecraft added particles land in these groups.
     */
    private Map<ParticleRenderType, ParticleGroup<?>> particles = new HashMap<>();
}
