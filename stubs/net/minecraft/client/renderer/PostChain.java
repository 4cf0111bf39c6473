// Stand-in for Minecraft 26.3 (not the real code): a post-effect chain read from assets/<ns>/post_effect/<path>.json.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.commands.RenderPass;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain {
    private final Identifier id;
    /** One entry per pass: the fragment shader id it names. */
    private final List<String> passes;
    private long processed;

    public PostChain(Identifier id, List<String> passes) {
        this.id = id;
        this.passes = List.copyOf(passes);
    }

    /** The chain, or null when its file is missing or has no passes list (the error goes to stderr). */
    public static PostChain load(ResourceManager resources, Identifier id) {
        Identifier file = Identifier.fromNamespaceAndPath(id.getNamespace(), "post_effect/" + id.getPath() + ".json");
        Optional<Resource> resource = resources.getResource(file);
        if (resource.isEmpty()) {
            System.err.println("[PostChain] missing post effect " + file);
            return null;
        }
        try (Reader reader = resource.get().openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            List<String> passes = new ArrayList<>();
            for (JsonElement pass : json.getAsJsonArray("passes")) {
                JsonObject p = pass.getAsJsonObject();
                passes.add(p.has("fragment_shader") ? p.get("fragment_shader").getAsString()
                        : p.has("program") ? p.get("program").getAsString() : "?");
            }
            return new PostChain(id, passes);
        } catch (Exception e) {
            System.err.println("[PostChain] cannot read " + file + ": " + e);
            return null;
        }
    }

    public Identifier id() { return id; }
    public List<String> passes() { return passes; }
    public long processed() { return processed; }

    /** Records one full-screen pass per entry into the target. */
    public void process(RenderTarget target, GraphicsResourceAllocator allocator) {
        for (String pass : passes) {
            try (RenderPass p = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> id + " " + pass,
                    target.getColorTextureView(), Optional.empty())) {
                p.draw(3, 1, 0, 0);
            }
        }
        processed++;
    }
}
