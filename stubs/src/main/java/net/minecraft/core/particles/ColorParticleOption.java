// Stand-in for Minecraft's ColorParticleOption: only what the mod calls. A particle type with a
// colour (red, green, blue, alpha, each 0 to 1).
package net.minecraft.core.particles;

public final class ColorParticleOption implements ParticleOptions {
    private final ParticleType<ColorParticleOption> type;
    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;

    private ColorParticleOption(ParticleType<ColorParticleOption> type, float red, float green, float blue, float alpha) {
        this.type = type;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float red, float green, float blue) {
        return new ColorParticleOption(type, red, green, blue, 1.0F);
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ColorParticleOption{" + red + ", " + green + ", " + blue + ", " + alpha + "}";
    }
}
