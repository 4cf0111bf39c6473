// Stand-in for Minecraft 26.3 (not the real code): creates an entity renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        /** Bakes the registered layer definition of {@code layer} into a new part tree. */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return ModelLayers.definition(layer).bakeRoot();
        }
    }
}
