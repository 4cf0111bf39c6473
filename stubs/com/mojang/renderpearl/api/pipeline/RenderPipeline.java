// Stand-in for Minecraft 26.3 (not the real code): a pipeline description (shader ids, vertex bindings, layouts, targets).
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;
import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    private final Identifier location, vertexShader, fragmentShader;
    private final TreeMap<Integer, VertexFormat> bindings;
    private final PrimitiveTopology topology;
    private final boolean cull;
    private final Optional<DepthStencilState> depthStencil;
    private final List<BindGroupLayout> layouts;
    private final List<ColorTargetState> targets;

    private RenderPipeline(Builder b) {
        location = b.location;
        vertexShader = b.vertexShader;
        fragmentShader = b.fragmentShader;
        bindings = new TreeMap<>(b.bindings);
        topology = b.topology;
        cull = b.cull;
        depthStencil = b.depthStencil;
        layouts = List.copyOf(b.layouts);
        targets = List.copyOf(b.targets);
    }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) s.apply(b);
        return b;
    }

    public Identifier getLocation() { return location; }
    public Identifier getVertexShader() { return vertexShader; }
    public Identifier getFragmentShader() { return fragmentShader; }
    public VertexFormat getVertexFormatBinding(int slot) { return bindings.get(slot); }
    public PrimitiveTopology getPrimitiveTopology() { return topology; }
    public boolean isCull() { return cull; }
    public Optional<DepthStencilState> getDepthStencilState() { return depthStencil; }
    public List<BindGroupLayout> getBindGroupLayouts() { return layouts; }
    public List<ColorTargetState> getColorTargetStates() { return targets; }

    @Override public String toString() { return "RenderPipeline[" + location + "]"; }

    /** Shared settings applied to a builder. */
    public record Snippet(Builder template) {
        void apply(Builder b) {
            if (template.vertexShader != null) b.vertexShader = template.vertexShader;
            if (template.fragmentShader != null) b.fragmentShader = template.fragmentShader;
            b.bindings.putAll(template.bindings);
            b.layouts.addAll(template.layouts);
        }
    }

    public static final class Builder {
        private Identifier location, vertexShader, fragmentShader;
        private final TreeMap<Integer, VertexFormat> bindings = new TreeMap<>();
        private PrimitiveTopology topology = PrimitiveTopology.TRIANGLES;
        private boolean cull = true;
        private Optional<DepthStencilState> depthStencil = Optional.empty();
        private final List<BindGroupLayout> layouts = new ArrayList<>();
        private final List<ColorTargetState> targets = new ArrayList<>();

        public Builder withLocation(Identifier id) { location = id; return this; }
        public Builder withVertexShader(Identifier id) { vertexShader = id; return this; }
        public Builder withFragmentShader(Identifier id) { fragmentShader = id; return this; }
        public Builder withVertexBinding(int slot, VertexFormat format) { bindings.put(slot, format); return this; }
        public Builder withPrimitiveTopology(PrimitiveTopology t) { topology = t; return this; }
        public Builder withCull(boolean c) { cull = c; return this; }
        public Builder withDepthStencilState(DepthStencilState s) { depthStencil = Optional.ofNullable(s); return this; }
        public Builder withDepthStencilState(Optional<DepthStencilState> s) { depthStencil = s; return this; }
        public Builder withBindGroupLayout(BindGroupLayout l) { layouts.add(l); return this; }
        public Builder withColorTargetState(ColorTargetState s) { return withColorTargetState(0, s); }

        public Builder withColorTargetState(int index, ColorTargetState s) {
            while (targets.size() <= index) targets.add(null);
            targets.set(index, s);
            return this;
        }

        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("pipeline without location");
            return new RenderPipeline(this);
        }
    }
}
