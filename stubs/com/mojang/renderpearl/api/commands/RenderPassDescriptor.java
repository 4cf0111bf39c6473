// Stand-in for Minecraft 26.3 (not the real code): the attachments of a render pass.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;
import org.joml.Vector4f;

/** {@code cleared}: the attachments the pass clears when it begins. */
public record RenderPassDescriptor(String label, List<GpuTextureView> colors, GpuTextureView depth, List<GpuTextureView> cleared) {
    public static Builder builder(Supplier<String> label) { return new Builder(label); }

    public static final class Builder {
        private final Supplier<String> label;
        private final List<GpuTextureView> colors = new ArrayList<>();
        private GpuTextureView depth;
        private final List<GpuTextureView> cleared = new ArrayList<>();

        Builder(Supplier<String> label) { this.label = label; }

        public Builder withColorAttachment(GpuTextureView view) { return withColorAttachment(view, Optional.empty()); }

        public Builder withColorAttachment(GpuTextureView view, Optional<Vector4f> clear) {
            colors.add(view);
            if (view != null && clear.isPresent()) cleared.add(view);
            return this;
        }

        public Builder withDepthAttachment(GpuTextureView view, OptionalDouble clear) {
            depth = view;
            if (view != null && clear.isPresent()) cleared.add(view);
            return this;
        }

        public RenderPassDescriptor build() {
            return new RenderPassDescriptor(label == null ? "" : String.valueOf(label.get()), List.copyOf(colors.stream()
                    .filter(java.util.Objects::nonNull).toList()), depth, List.copyOf(cleared));
        }
    }
}
