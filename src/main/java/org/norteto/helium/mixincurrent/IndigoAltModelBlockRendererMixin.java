/*
 * Redirects two calls inside the Fabric Indigo renderer's alternate block model renderer. While
 * geometry shading removal is on, ambient occlusion is forced off and directional brightness is
 * skipped, and each bypass is counted in the diagnostics. Both redirects use require = 0, so if a
 * target call is not found, the mixin applies without that redirect instead of failing.
 */
package org.norteto.helium.mixincurrent;

import net.fabricmc.fabric.api.util.TriState;
import net.fabricmc.fabric.impl.client.indigo.renderer.aocalc.FlatLighter;
import net.fabricmc.fabric.impl.client.indigo.renderer.mesh.MutableQuadViewImpl;
import net.minecraft.world.level.CardinalLighting;

import org.norteto.helium.client.HeliumGrasstopDiagnostics;
import org.norteto.helium.client.HeliumRenderMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.fabricmc.fabric.impl.client.indigo.renderer.render.AltModelBlockRendererImpl")
public abstract class IndigoAltModelBlockRendererMixin {
    @Redirect(
        method = "transform",
        at = @At(
            value = "INVOKE",
            target = "Lnet/fabricmc/fabric/api/util/TriState;orElse(Z)Z"
        ),
        require = 0
    )
    private boolean helium$disableGrassTopIndigoAo(TriState aoMode, boolean defaultAo) {
        if (HeliumRenderMode.shouldRemoveGeometryShading()) {
            HeliumGrasstopDiagnostics.recordIndigoAoBypass();
            return false;
        }
        // With the switch off, the original call is replayed: an explicit aoMode wins, and
        // defaultAo is used only when aoMode is unset.
        return aoMode.orElse(defaultAo);
    }

    @Redirect(
        method = "shadeQuad",
        at = @At(
            value = "INVOKE",
            target = "Lnet/fabricmc/fabric/impl/client/indigo/renderer/aocalc/FlatLighter;applyDirectionalBrightness(Lnet/minecraft/world/level/CardinalLighting;Lnet/fabricmc/fabric/impl/client/indigo/renderer/mesh/MutableQuadViewImpl;Z)V"
        ),
        require = 0
    )
    private void helium$skipGrassTopIndigoDirectionalBrightness(
        FlatLighter lighter,
        CardinalLighting lighting,
        MutableQuadViewImpl quad,
        boolean vanillaShade
    ) {
        if (HeliumRenderMode.shouldRemoveGeometryShading()) {
            HeliumGrasstopDiagnostics.recordIndigoShadeBypass();
            return;
        }
        // Returning early without calling the lighter leaves the quad's colors as they were before
        // this brightness step.
        lighter.applyDirectionalBrightness(lighting, quad, vanillaShade);
    }
}
