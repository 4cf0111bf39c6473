// Stand-in for Minecraft 26.3 (not the real code): the client's requests that change the player's menus, applied by the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The server's menu with that id (the open one, or the inventory for id 0), else null. */
    private AbstractContainerMenu menu(int containerId) {
        if (serverPlayer.containerMenu.containerId == containerId) return serverPlayer.containerMenu;
        return containerId == serverPlayer.inventoryMenu.containerId ? serverPlayer.inventoryMenu : null;
    }

    /** Places one set (or as many as fit) of the recipe shown by the display into the crafting grid or furnace. */
    public void handlePlaceRecipe(int containerId, RecipeDisplayId displayId, boolean useMaxItems) {
        if (!(menu(containerId) instanceof RecipeBookMenu menu)) return;
        RecipeHolder<?> holder = serverPlayer.level().getServer().getRecipeManager().getRecipeFromDisplay(displayId);
        if (holder == null) return;
        menu.placeRecipe(holder, serverPlayer.getInventory());
        if (useMaxItems) {
            for (int i = 0; i < 63 && menu.placeRecipe(holder, serverPlayer.getInventory()); i++) {
                // Each call adds one more set while the inventory has the ingredients.
            }
        }
    }

    /** A click on a slot: left takes or puts the whole stack (or swaps), right takes half or puts one. */
    public void handleInventoryMouseClick(int containerId, int slotIndex, int button, Player player) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu == null || slotIndex < 0 || slotIndex >= menu.slots.size()) return;
        Slot slot = menu.getSlot(slotIndex);
        ItemStack carried = menu.getCarried(), there = slot.getItem();
        if (carried.isEmpty()) {
            if (there.isEmpty() || !slot.mayPickup(serverPlayer)) return;
            menu.setCarried(slot.remove(button == 1 ? (there.getCount() + 1) / 2 : there.getCount()));
            slot.onTake(serverPlayer, menu.getCarried());
        } else if (slot.mayPlace(carried)) {
            if (there.isEmpty() || ItemStack.isSameItemSameComponents(there, carried)) {
                int room = slot.getMaxStackSize(carried) - there.getCount();
                int count = Math.min(room, button == 1 ? 1 : carried.getCount());
                if (count <= 0) return;
                if (there.isEmpty()) slot.set(carried.split(count));
                else {
                    there.grow(count);
                    carried.shrink(count);
                    slot.setChanged();
                }
            } else if (slot.mayPickup(serverPlayer) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.set(carried);
                menu.setCarried(there);
            }
        }
        menu.broadcastChanges();
    }
}
