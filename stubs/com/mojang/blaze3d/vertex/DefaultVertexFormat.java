// Stand-in for Minecraft 26.3 (not the real code): the vertex formats the stand-in uses.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormat.Element;

/**
 * Four fixed vertex formats, each naming its elements in order.
 */
public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR", Element.POSITION, Element.COLOR);
    public static final VertexFormat POSITION_TEX_COLOR_NORMAL = new VertexFormat("POSITION_TEX_COLOR_NORMAL",
            Element.POSITION, Element.UV0, Element.COLOR, Element.NORMAL);
    public static final VertexFormat BLOCK = new VertexFormat("BLOCK", Element.POSITION, Element.COLOR, Element.UV0, Element.UV2, Element.NORMAL);
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY",
            Element.POSITION, Element.COLOR, Element.UV0, Element.UV1, Element.UV2, Element.NORMAL);

    private DefaultVertexFormat() {}
}
