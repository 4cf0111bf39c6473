// Stand-in for Minecraft 26.3 (not the real code): ordered vertex elements with byte offsets.
package com.mojang.renderpearl.api.vertex;

import java.util.List;

public final class VertexFormat {
    /** Vertex elements and their size in bytes. */
    public enum Element {
        POSITION(12), COLOR(4), UV0(8), UV1(4), UV2(4), NORMAL(4);

        public final int bytes;

        Element(int bytes) { this.bytes = bytes; }
    }

    public enum IndexType {
        SHORT(2), INT(4);

        public final int bytes;

        IndexType(int bytes) { this.bytes = bytes; }

        public static IndexType least(int vertexCount) { return vertexCount > 65535 ? INT : SHORT; }
    }

    private final String name;
    private final List<Element> elements;
    private final int[] offsets = new int[Element.values().length];
    private final int size;

    public VertexFormat(String name, Element... elements) {
        this.name = name;
        this.elements = List.of(elements);
        java.util.Arrays.fill(offsets, -1);
        int at = 0;
        for (Element e : elements) {
            offsets[e.ordinal()] = at;
            at += e.bytes;
        }
        size = at;
    }

    public List<Element> getElements() { return elements; }
    /** Byte offset of {@code e} in a vertex, or -1. */
    public int getOffset(Element e) { return offsets[e.ordinal()]; }
    public int getVertexSize() { return size; }

    @Override public String toString() { return name; }
}
