// Stand-in for Minecraft's MapColor: only what the mod calls (and the colours of the stand-in's
// blocks). A block's colour on a map, 0xRRGGBB.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor STONE = new MapColor(0x707070);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
