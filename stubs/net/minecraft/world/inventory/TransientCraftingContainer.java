// Stand-in for Minecraft 26.3 (not the real code): a crafting grid that tells its menu when it changes.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
    private final AbstractCraftingMenu menu;
    private final int width;
    private final int height;

    public TransientCraftingContainer(AbstractCraftingMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public List<ItemStack> getItems() {
        // Returns a new mutable list; Minecraft returns an unmodifiable copy of the grid.
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) items.add(getItem(i));
        return items;
    }

    @Override
    public void setChanged() {
        if (menu != null) menu.slotsChanged(this);
    }
}
