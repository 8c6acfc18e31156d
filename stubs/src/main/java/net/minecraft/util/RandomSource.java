// Stand-in for Minecraft's RandomSource: only what the mod calls (it keeps one).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }

    float nextFloat();

    double nextDouble();
}
