// Stand-in for Minecraft 26.3 (not the real code): one instance of damage: its type and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    public ResourceKey<DamageType> typeKey() {
        return type;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type == key;
    }

    /** The entity responsible (the shooter of an arrow, the attacker). */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that hit (the arrow itself, or the attacker). */
    public Entity getDirectEntity() {
        return directEntity;
    }

    public String getMsgId() {
        return type.identifier().getPath();
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.identifier() + ")";
    }
}
