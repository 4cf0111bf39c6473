// Stand-in for Minecraft 26.3 (not the real code): a value, bound to a registry key (Reference) or bare (Direct).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Optional;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** Tag membership, answered from the contents held by TagKey. Direct holders are in no tag. */
    boolean is(TagKey<T> tag);

    boolean is(ResourceKey<T> key);

    boolean is(Identifier id);

    /** Same holder or same value. */
    default boolean is(Holder<T> other) {
        return other == this || value() == other.value();
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }

        @Override
        public boolean is(ResourceKey<T> key) {
            return false;
        }

        @Override
        public boolean is(Identifier id) {
            return false;
        }
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            // Membership comes from the tag's own contents and is limited to matching registries;
            // in the game, a Reference answers only from the tags bound to it when tags load.
            return tag.registry().identifier().equals(key.registry()) && tag.contains(key.identifier());
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key == other;
        }

        @Override
        public boolean is(Identifier id) {
            return key.identifier().equals(id);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
