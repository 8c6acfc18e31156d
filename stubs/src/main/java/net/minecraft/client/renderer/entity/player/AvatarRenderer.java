// Stand-in for Minecraft's AvatarRenderer: only what the mod names. Draws players and other
// player-shaped entities (nothing is drawn here).
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer extends EntityRenderer<Avatar, EntityRenderState> {
}
