// Stand-in for Minecraft's PlayerSkin: only what the mod calls. A player's body texture and arm
// model.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

/**
 * Only body and model here; Minecraft's record also carries the cape, the elytra texture and a
 * secure flag.
 */
public record PlayerSkin(ClientAsset.Texture body, PlayerModelType model) {
}
