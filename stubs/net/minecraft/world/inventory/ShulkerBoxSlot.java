// Stand-in for Minecraft 26.3 (not the real code): a shulker box slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class ShulkerBoxSlot extends Slot {
    public ShulkerBoxSlot(Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }
}
