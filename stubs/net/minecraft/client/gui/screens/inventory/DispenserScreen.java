// Stand-in for Minecraft 26.3 (not the real code): the dispenser and dropper screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.DispenserMenu;

public class DispenserScreen extends AbstractContainerScreen<DispenserMenu> {
    public DispenserScreen(DispenserMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
