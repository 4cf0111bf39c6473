// Stand-in for Minecraft 26.3 (not the real code): an ordered set of holders (direct list or a tag's members).
package net.minecraft.core;

import net.minecraft.tags.TagKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    Holder<T> get(int index);

    boolean contains(Holder<T> holder);

    default Optional<TagKey<T>> unwrapKey() {
        return Optional.empty();
    }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(new ArrayList<>(holders));
    }

    static <T> HolderSet<T> empty() {
        return new Direct<>(List.of());
    }

    class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override
        public Stream<Holder<T>> stream() {
            return contents.stream();
        }

        @Override
        public int size() {
            return contents.size();
        }

        @Override
        public Holder<T> get(int index) {
            return contents.get(index);
        }

        @Override
        public boolean contains(Holder<T> holder) {
            for (Holder<T> h : contents) if (h == holder || h.value() == holder.value()) return true;
            return false;
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }

        @Override
        public String toString() {
            return "HolderSet" + contents;
        }
    }

    /** The members of a tag at the time it was asked for. */
    final class Named<T> extends Direct<T> {
        private final TagKey<T> key;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            super(contents);
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return holder.is(key);
        }
    }
}
