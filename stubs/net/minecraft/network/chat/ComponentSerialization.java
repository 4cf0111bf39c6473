// Stand-in for Minecraft 26.3 (not the real code): how chat text is saved: {"translate": key} or {"text": text}.
package net.minecraft.network.chat;

import java.util.Map;

import com.mojang.serialization.Codec;

/** Plain: a translation keeps its key (not its arguments), anything else its resolved text; style and siblings are not kept. */
public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING).xmap(
            m -> m.containsKey("translate") ? Component.translatable(m.get("translate")) : Component.literal(m.getOrDefault("text", "")),
            c -> c.getContents() instanceof TranslatableContents t && c.getSiblings().isEmpty() ? Map.of("translate", t.getKey()) : Map.of("text", c.getString()));

    private ComponentSerialization() {
    }
}
