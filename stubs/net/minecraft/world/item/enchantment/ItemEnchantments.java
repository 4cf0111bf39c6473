// Stand-in for Minecraft 26.3 (not the real code): enchantments and levels stored on a stack.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    /** Level of the enchantment with this key, or 0. */
    public int getLevel(ResourceKey<Enchantment> key) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) {
            if (e.getKey().is(key)) return e.getValue();
        }
        return 0;
    }

    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return Collections.unmodifiableMap(levels).entrySet();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    /** A copy with the enchantment at the given level (removed at 0 or below). */
    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        if (level <= 0) copy.remove(enchantment);
        else copy.put(enchantment, Math.min(level, 255));
        return new ItemEnchantments(copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && e.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<Holder<Enchantment>, Integer> e : levels.entrySet()) {
            if (out.length() > 1) out.append(", ");
            out.append(e.getKey().unwrapKey().map(k -> k.identifier().toString()).orElse("?")).append('=').append(e.getValue());
        }
        return out.append('}').toString();
    }
}
