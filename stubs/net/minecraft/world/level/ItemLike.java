// Stand-in for Minecraft 26.3 (not the real code): anything that names an item (an item or a block with an item).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
