// Stand-in for Minecraft's EntityRenderer: only what the mod names. Draws one kind of entity from
// its render state (nothing is drawn here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
}
