// Stand-in for Minecraft 26.3 (not the real code): an entity's data slots; set() reports changes to the owner.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    /** Highest id handed out per class; subclasses continue after their superclass. */
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();

    private final SyncedDataHolder owner;
    private final DataItem<?>[] items;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder owner, DataItem<?>[] items) {
        this.owner = owner;
        this.items = items;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int base = -1;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer last = LAST_IDS.get(c);
            if (last != null) {
                base = last;
                break;
            }
        }
        // No upper bound is checked here; the game rejects ids above its synched data limit with
        // an IllegalArgumentException.
        int id = base + 1;
        LAST_IDS.put(clazz, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        int id = accessor.id();
        if (id < 0 || id >= items.length || items[id] == null)
            throw new IllegalArgumentException("Data slot " + id + " was not defined for " + owner);
        return (DataItem<T>) items[id];
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        if (force || !Objects.equals(item.value, value)) {
            item.value = accessor.serializer().copy(value);
            item.dirty = true;
            dirty = true;
            owner.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() { return dirty; }

    /** Clears the change marks, as a tracker does once it has sent them. */
    public void clearDirty() {
        dirty = false;
        for (DataItem<?> item : items) if (item != null) item.dirty = false;
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public static class Builder {
        private final SyncedDataHolder owner;
        private final Map<Integer, DataItem<?>> defined = new HashMap<>();

        public Builder(SyncedDataHolder owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (defined.containsKey(accessor.id()))
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            defined.put(accessor.id(), new DataItem<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            int size = 0;
            // Undefined ids below the highest stay empty here and fail only when read; the game's
            // builder refuses to build while any slot is undefined.
            for (int id : defined.keySet()) size = Math.max(size, id + 1);
            DataItem<?>[] items = new DataItem<?>[size];
            for (Map.Entry<Integer, DataItem<?>> e : defined.entrySet()) items[e.getKey()] = e.getValue();
            return new SynchedEntityData(owner, items);
        }
    }
}
