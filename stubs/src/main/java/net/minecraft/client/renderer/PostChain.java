// Stand-in for Minecraft's PostChain: only what the mod calls. Loading checks that every pass
// reads and writes a target the effect knows (its own or an external one) and fills each pass's
// uniform buffers; processing does no GPU work, it notes the effect's id on the target.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

public class PostChain implements AutoCloseable {
    public static final Identifier MAIN_TARGET_ID = Identifier.withDefaultNamespace("main");

    private final Identifier id;
    private final List<PostPass> passes;

    private PostChain(Identifier id, List<PostPass> passes) {
        this.id = id;
        this.passes = passes;
    }

    /**
     * The texture manager, projection and projection buffer go unused here; Minecraft uses them to
     * bind texture inputs and draw each pass.
     */
    public static PostChain load(PostChainConfig config, TextureManager textureManager, Set<Identifier> externalTargets, Identifier id,
                                 Projection projection, ProjectionMatrixBuffer projectionMatrixBuffer) {
        Set<Identifier> targets = new HashSet<>(externalTargets);
        targets.addAll(config.internalTargets().keySet());
        List<PostPass> passes = new ArrayList<>();
        for (PostChainConfig.Pass pass : config.passes()) {
            for (PostChainConfig.Input input : pass.inputs()) {
                requireTarget(targets, input.targetId(), id);
            }
            requireTarget(targets, pass.outputTarget(), id);
            Map<String, GpuBuffer> uniforms = new HashMap<>();
            pass.uniforms().forEach((name, values) -> uniforms.put(name, uniformBuffer(values)));
            passes.add(new PostPass(id + "/" + passes.size(), pass.outputTarget(), uniforms));
        }
        return new PostChain(id, passes);
    }

    private static void requireTarget(Set<Identifier> targets, Identifier target, Identifier effect) {
        if (!targets.contains(target)) {
            throw new IllegalStateException("Post effect " + effect + " uses an unknown target " + target);
        }
    }

    private static GpuBuffer uniformBuffer(List<UniformValue> values) {
        Std140SizeCalculator size = new Std140SizeCalculator();
        values.forEach(value -> value.addSize(size));
        GpuBuffer buffer = new GpuBuffer(size.get());
        Std140Builder builder = Std140Builder.intoBuffer(buffer.data());
        values.forEach(value -> value.writeTo(builder));
        return buffer;
    }

    /**
     * No pass runs and the allocator is unused; Minecraft draws each pass into its targets.
     */
    public void process(RenderTarget mainTarget, GraphicsResourceAllocator allocator) {
        mainTarget.notePostEffect(id);
    }

    @Override
    public void close() {
        passes.forEach(PostPass::close);
    }
}
