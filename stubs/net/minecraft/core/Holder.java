// Stand-in for Minecraft 26.3 (not the real code): a value, optionally bound to a registry key (Reference) or bare (Direct).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean isBound();

    /** Tag membership; answered from the tag contents of TagKey (see TagKey). Direct holders are in no tag. */
    boolean is(TagKey<T> tag);

    boolean is(ResourceKey<T> key);

    boolean is(Identifier id);

    default boolean is(Predicate<ResourceKey<T>> predicate) {
        return unwrapKey().map(predicate::test).orElse(false);
    }

    default boolean is(Holder<T> other) {
        return other == this || value() == other.value();
    }

    Stream<TagKey<T>> tags();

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
        public boolean isBound() {
            return true;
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

        @Override
        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }
    }

    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        public Registry<T> owner() {
            return owner;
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
        public boolean isBound() {
            return true;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tag.isFor(key.registry()) && tag.contains(key.identifier());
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
        public Stream<TagKey<T>> tags() {
            return TagKey.tagsContaining(owner.key(), key.identifier());
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
