// Stand-in for Minecraft 26.3 (not the real code): names a baked model layer.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
    @Override public String toString() { return model + "#" + layer; }
}
