// Stand-in for Minecraft 26.3 (not the real code): renderers per entity type, made from the registered factories.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

@SuppressWarnings({"unchecked", "rawtypes"})
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer> renderers = new HashMap<>();
    private final Map<EntityRenderState, EntityRenderer> owners = new IdentityHashMap<>();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();

    /** The renderer for the entity's type, made on first use; null when none is registered. */
    public EntityRenderer getRenderer(Entity entity) {
        return renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> provider = EntityRendererRegistry.providers().get(type);
            return provider == null ? null : provider.create(context);
        });
    }

    /** Forgets states extracted for an earlier frame. */
    public void beginFrame() { owners.clear(); }

    public EntityRenderState extract(Entity entity, float partialTick) {
        EntityRenderer renderer = getRenderer(entity);
        if (renderer == null) return null;
        EntityRenderState state = renderer.createRenderState(entity, partialTick);
        owners.put(state, renderer);
        return state;
    }

    /** Submits an extracted state to its renderer; false when it was not extracted here. */
    public boolean submit(EntityRenderState state) {
        EntityRenderer renderer = owners.remove(state);
        if (renderer == null) return false;
        renderer.submit(state);
        return true;
    }
}
