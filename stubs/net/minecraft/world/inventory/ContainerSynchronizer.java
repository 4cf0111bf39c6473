// Stand-in for Minecraft 26.3 (not the real code): sends a menu's changes to the other side.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    /** Every slot and the carried stack, with the menu's state id. */
    void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried);

    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack);
}
