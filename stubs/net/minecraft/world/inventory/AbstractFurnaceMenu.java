// Stand-in for Minecraft 26.3 (not the real code): a furnace-like menu: ingredient, fuel and result slots.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

public abstract class AbstractFurnaceMenu extends RecipeBookMenu {
    private final Container container;

    protected AbstractFurnaceMenu(MenuType<?> menuType, int containerId, Inventory inventory, Container container) {
        super(menuType, containerId);
        this.container = container;
        addSlot(new Slot(container, 0, 56, 17));
        // This is a plain slot in this stub. Minecraft's furnace fuel slot only accepts fuel items
        // and an empty bucket.
        addSlot(new Slot(container, 1, 56, 53));
        // This is a plain slot, so items can be placed in it. Minecraft's furnace result slot
        // refuses placed items and awards the smelting experience when the result is taken.
        addSlot(new Slot(container, 2, 116, 35));
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return StorageMoves.quickMove(this, index, 3);
    }

    /** Places one input item of a smelting recipe into the ingredient slot. */
    @Override
    public boolean placeRecipe(RecipeHolder<?> recipe, Inventory inventory) {
        if (!(recipe.value() instanceof SmeltingRecipe smelting)) return false;
        List<Slot> input = List.of(slots.get(0));
        if (!clearInputs(input, inventory)) return false;
        return fillInputs(input, List.of(smelting.input()), inventory);
    }

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        contents.accountStack(container.getItem(0));
    }
}
