// Stand-in for Minecraft 26.3 (not the real code): lore lines shown under an item's name.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());

    public ItemLore {
        lines = List.copyOf(lines);
    }
}
