// Stand-in for Minecraft's PostChainConfig: only what the mod calls. A post effect: its own
// targets and its passes (shaders, inputs, output target, uniform blocks).
package net.minecraft.client.renderer;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public record PostChainConfig(Map<Identifier, InternalTarget> internalTargets, List<Pass> passes) {
    public record InternalTarget(Optional<Integer> width, Optional<Integer> height, boolean persistent, int clearColor) {
    }

    public record Pass(Identifier vertexShaderId, Identifier fragmentShaderId, List<Input> inputs, Identifier outputTarget,
                       Map<String, List<UniformValue>> uniforms) {
    }

    /**
     * Only target inputs here; Minecraft also permits texture inputs.
     */
    public sealed interface Input permits TargetInput {
        Identifier targetId();
    }

    public record TargetInput(String samplerName, Identifier targetId, boolean useDepthBuffer, boolean bilinear) implements Input {
    }
}
