// Stand-in for Minecraft's BlockAndTintGetter: only what the mod names. The blocks, light and tints
// a section is meshed from.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}
