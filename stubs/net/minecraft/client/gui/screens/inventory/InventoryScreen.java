// Stand-in for Minecraft 26.3 (not the real code): the player's inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
