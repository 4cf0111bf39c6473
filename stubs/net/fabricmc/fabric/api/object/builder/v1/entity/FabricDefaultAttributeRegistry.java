// Stand-in for Fabric API (not the real code): default attributes for modded living entity types.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class FabricDefaultAttributeRegistry {
    private FabricDefaultAttributeRegistry() {
    }

    /** Sets the type's default attributes (replacing earlier ones) in DefaultAttributes. */
    public static void register(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder builder) {
        DefaultAttributes.put(type, builder.build());
    }
}
