// Stand-in for Minecraft's RandomSource: only what the mod calls (it keeps one).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random random = new Random();
        return random::nextFloat;
    }

    float nextFloat();
}
