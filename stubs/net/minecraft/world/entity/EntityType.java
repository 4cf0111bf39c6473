// Stand-in for Minecraft 26.3 (not the real code): an entity kind: factory, category, size and tracking settings.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final boolean fireImmune;
    private final ResourceKey<EntityType<?>> key;
    private final String descriptionId;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int clientTrackingRange,
            int updateInterval, boolean fireImmune, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.fireImmune = fireImmune;
        this.key = key;
        this.descriptionId = "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath();
    }

    public static Identifier getKey(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return id != null ? id : type.key.identifier();
    }

    public static Optional<EntityType<?>> byString(String id) {
        Identifier parsed = Identifier.tryParse(id);
        return parsed == null ? Optional.empty() : BuiltInRegistries.ENTITY_TYPE.getOptional(parsed);
    }

    /** Makes a new entity of this type in the level, not yet added to it; null for types that cannot be made this way. */
    public T create(Level level, EntitySpawnReason reason) {
        // This stub ignores the spawn reason and always calls the factory. Minecraft's version
        // first checks the level's enabled feature flags and returns null for a type that is not
        // enabled there.
        return factory.create(this, level);
    }

    /** Recreates a saved entity from its "id" and fields (as written by Entity.save). */
    public static Optional<Entity> create(ValueInput in, Level level, EntitySpawnReason reason) {
        return in.getString("id").flatMap(EntityType::byString).map(type -> {
            Entity e = type.create(level, reason);
            if (e != null) e.load(in);
            return e;
        });
    }

    public MobCategory getCategory() { return category; }

    public EntityDimensions getDimensions() { return dimensions; }

    public float getWidth() { return dimensions.width(); }

    public float getHeight() { return dimensions.height(); }

    /** Range in chunks within which players track entities of this type. */
    public int clientTrackingRange() { return clientTrackingRange; }

    public int updateInterval() { return updateInterval; }

    public boolean fireImmune() { return fireImmune; }

    public String getDescriptionId() { return descriptionId; }

    public Component getDescription() { return Component.translatable(descriptionId); }

    @Override
    public String toString() { return key.identifier().toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            updateInterval = interval;
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, dimensions, clientTrackingRange, updateInterval, fireImmune, key);
        }
    }
}
