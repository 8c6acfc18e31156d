/*
 * Exposes RenderType's create factory as a static call, so other code can build a render type from
 * a name and a RenderSetup; the Mixin invoker supplies the real body at runtime.
 */
package org.norteto.helium.mixin.client;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderType.class)
public interface RenderLayerAccessor {
    @Invoker("create")
    static RenderType helium$of(String name, RenderSetup setup) {
        throw new AssertionError();
    }
}
