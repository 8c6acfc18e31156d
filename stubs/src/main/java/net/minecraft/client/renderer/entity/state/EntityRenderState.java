// Stand-in for Minecraft's EntityRenderState: only what the mod uses. What an entity is drawn from
// in a frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    /** Packed block and sky light at the entity. */
    public int lightCoords;
    /** Whether flames are drawn over the entity (it is burning). */
    public boolean displayFireAnimation;
}
