// Stand-in for Minecraft 26.3 (not the real code): an NBT list (elements may be of mixed types).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() {
        this.list = new ArrayList<>();
    }

    public ListTag(List<Tag> list) {
        this.list = new ArrayList<>(list);
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < list.size() ? list.get(index).asCompound() : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return getCompound(index).orElseGet(CompoundTag::new);
    }

    public Optional<String> getString(int index) {
        return index >= 0 && index < list.size() ? list.get(index).asString() : Optional.empty();
    }

    @Override
    public Optional<ListTag> asList() {
        return Optional.of(this);
    }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.list.add(t.copy());
        return out;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(list.get(i));
        }
        return sb.append(']').toString();
    }
}
