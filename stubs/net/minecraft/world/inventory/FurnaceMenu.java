// Stand-in for Minecraft 26.3 (not the real code): the furnace menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.FURNACE, containerId, inventory, container);
    }
}
