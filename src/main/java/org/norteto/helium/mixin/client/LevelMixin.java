/*
 * Wraps each block entity ticker call in a level's block entity tick loop, so that client-side
 * ticking can be skipped while a server level keeps ticking unchanged.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.TickingBlockEntity;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Level.class)
public abstract class LevelMixin {
    /**
     * A client level's block entity tickers run their animations (chest and shulker lids, bells,
     * enchanting books, conduits); skipping them freezes those where they stand. A server level
     * ticks as always.
     */
    @Redirect(
            method = "tickBlockEntities",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/entity/TickingBlockEntity;tick()V")
    )
    private void helium$freezeBlockEntityAnimations(TickingBlockEntity ticker) {
        // isClientSide is tested first, so a server level always ticks without reading the
        // snapshot. A client level skips the tick only while the flag is set, and picks up again
        // on the next loop after the flag clears.
        if (!((Level) (Object) this).isClientSide() || !HeliumFeatureRouter.getSnapshot().disableBlockEntityAnimations()) {
            ticker.tick();
        }
    }
}
