// Stand-in for Minecraft 26.3 (not the real code): a post-effect chain read from assets/<ns>/post_effect/<path>.json.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.standin.HostAssets;

public class PostChain {
    private final Identifier id;
    /** One compiled program per pass. */
    private final List<CompiledRenderPipeline> passes;
    private long processed;

    public PostChain(Identifier id, List<CompiledRenderPipeline> passes) {
        this.id = id;
        this.passes = List.copyOf(passes);
    }

    /** The chain, or null when its file is missing, has no passes list or a pass's program does not compile (the error goes to stderr). */
    public static PostChain load(ResourceManager resources, Identifier id) {
        Identifier file = Identifier.fromNamespaceAndPath(id.getNamespace(), "post_effect/" + id.getPath() + ".json");
        Optional<Resource> resource = resources.getResource(file);
        if (resource.isEmpty()) {
            System.err.println("[PostChain] missing post effect " + file);
            return null;
        }
        try (Reader reader = resource.get().openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            List<CompiledRenderPipeline> passes = new ArrayList<>();
            for (JsonElement pass : json.getAsJsonArray("passes")) {
                JsonObject p = pass.getAsJsonObject();
                // Each input is bound as the sampler <sampler_name>Sampler, each uniforms entry as a uniform block.
                BindGroupLayout.Builder layout = BindGroupLayout.builder();
                if (p.has("inputs")) for (JsonElement in : p.getAsJsonArray("inputs"))
                    layout.withUniform(in.getAsJsonObject().get("sampler_name").getAsString() + "Sampler", UniformType.COMBINED_IMAGE_SAMPLER);
                if (p.has("uniforms")) for (String block : p.getAsJsonObject("uniforms").keySet()) layout.withUniform(block, UniformType.UNIFORM_BUFFER);
                RenderPipeline pipeline = RenderPipeline.builder().withLocation(Identifier.parse(id + "/" + passes.size()))
                        .withVertexShader(Identifier.parse(p.get("vertex_shader").getAsString()))
                        .withFragmentShader(Identifier.parse(p.get("fragment_shader").getAsString()))
                        .withBindGroupLayout(layout.build()).build();
                CompiledRenderPipeline compiled = RenderSystem.getDevice().compilePipeline(pipeline, (shader, stage) -> HostAssets.shader(resources, shader, stage));
                if (!compiled.isValid()) {
                    System.err.println("[PostChain] cannot load " + id + ": pass " + passes.size() + ": " + compiled.error());
                    return null;
                }
                passes.add(compiled);
            }
            return new PostChain(id, passes);
        } catch (Exception e) {
            System.err.println("[PostChain] cannot read " + file + ": " + e);
            return null;
        }
    }

    public Identifier id() { return id; }
    public List<CompiledRenderPipeline> passes() { return passes; }
    public long processed() { return processed; }

    /** Records one full-screen pass per entry into the target. */
    public void process(RenderTarget target, GraphicsResourceAllocator allocator) {
        for (CompiledRenderPipeline pass : passes) {
            try (RenderPass p = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> id + " " + pass.pipeline().getFragmentShader(),
                    target.getColorTextureView(), Optional.empty())) {
                p.setPipeline(pass);
                p.draw(3, 1, 0, 0);
            }
        }
        processed++;
    }
}
