// Stand-in for Minecraft 26.3 (not the real code): a post-effect chain read from assets/<ns>/post_effect/<path>.json; each pass draws into its output target.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.standin.HostAssets;

public class PostChain {
    /** The host's main target, the only one a chain may use without declaring it. */
    public static final Identifier MAIN = Identifier.withDefaultNamespace("main");
    private final Identifier id;
    /** One compiled program per pass, and the target each pass writes. */
    private final List<CompiledRenderPipeline> passes;
    private final List<Identifier> outputs;
    private long processed;

    public PostChain(Identifier id, List<CompiledRenderPipeline> passes, List<Identifier> outputs) {
        this.id = id;
        this.passes = List.copyOf(passes);
        this.outputs = List.copyOf(outputs);
    }

    /**
     * The chain, or null when its file is missing, has no passes list, a pass names a target neither declared under
     * {@code targets} nor the main one, reads the target it writes (a feedback loop) or its program does not compile
     * (the error goes to stderr).
     */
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
            List<Identifier> outputs = new ArrayList<>();
            Set<Identifier> targets = new HashSet<>(Set.of(MAIN));
            if (json.has("targets")) for (String target : json.getAsJsonObject("targets").keySet()) targets.add(Identifier.parse(target));
            for (JsonElement pass : json.getAsJsonArray("passes")) {
                JsonObject p = pass.getAsJsonObject();
                Identifier output = Identifier.parse(p.get("output").getAsString());
                String error = targets.contains(output) ? null : "unknown target " + output;
                if (p.has("inputs")) for (JsonElement in : p.getAsJsonArray("inputs")) {
                    if (!in.getAsJsonObject().has("target")) continue;
                    Identifier source = Identifier.parse(in.getAsJsonObject().get("target").getAsString());
                    if (error == null && !targets.contains(source)) error = "unknown target " + source;
                    if (error == null && source.equals(output)) error = "reads and writes " + output + " (feedback loop)";
                }
                if (error != null) {
                    System.err.println("[PostChain] cannot load " + id + ": pass " + passes.size() + ": " + error);
                    return null;
                }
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
                outputs.add(output);
            }
            return new PostChain(id, passes, outputs);
        } catch (Exception e) {
            System.err.println("[PostChain] cannot read " + file + ": " + e);
            return null;
        }
    }

    public Identifier id() { return id; }
    public List<CompiledRenderPipeline> passes() { return passes; }
    public long processed() { return processed; }

    /** Records one full-screen pass per entry into its output: the given target for the main one, else a target of its size from the allocator, freed at the end. */
    public void process(RenderTarget target, GraphicsResourceAllocator allocator) {
        Map<Identifier, RenderTarget> internal = new HashMap<>();
        for (int i = 0; i < passes.size(); i++) {
            CompiledRenderPipeline pass = passes.get(i);
            RenderTarget output = outputs.get(i).equals(MAIN) ? target : internal.computeIfAbsent(outputs.get(i), key -> allocator.acquire(target.width, target.height));
            try (RenderPass p = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> id + " " + pass.pipeline().getFragmentShader(),
                    output.getColorTextureView(), Optional.empty())) {
                p.setPipeline(pass);
                p.draw(3, 1, 0, 0);
            }
        }
        internal.values().forEach(RenderTarget::destroyBuffers);
        processed++;
    }
}
