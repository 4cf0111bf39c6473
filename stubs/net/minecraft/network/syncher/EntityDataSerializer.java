// Stand-in for Minecraft 26.3 (not the real code): the kind of value a synched entity data slot holds.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public final class EntityDataSerializer<T> {
    private final String name;
    private final UnaryOperator<T> copier;

    EntityDataSerializer(String name, UnaryOperator<T> copier) {
        this.name = name;
        this.copier = copier;
    }

    public T copy(T value) { return copier.apply(value); }

    public EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }

    @Override
    public String toString() { return name; }
}
