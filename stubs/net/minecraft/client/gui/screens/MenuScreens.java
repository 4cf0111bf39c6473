// Stand-in for Minecraft 26.3 (not the real code): the client copy of a menu the server opened, and the screen that shows it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.DispenserScreen;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;

public final class MenuScreens {
    private MenuScreens() {
    }

    /** A screen over a new client menu of the same kind and id as the server's, titled as the server named it, or null for kinds without a screen. */
    public static AbstractContainerScreen<?> create(AbstractContainerMenu server, Inventory inventory, Component title) {
        int id = server.containerId;
        if (server instanceof ChestMenu chest) {
            int rows = chest.getRowCount();
            return new ContainerScreen(new ChestMenu(server.getType(), id, inventory, new SimpleContainer(rows * 9), rows), inventory,
                    title);
        }
        if (server instanceof ShulkerBoxMenu) {
            return new ShulkerBoxScreen(new ShulkerBoxMenu(id, inventory, new SimpleContainer(27)), inventory, title);
        }
        if (server instanceof HopperMenu) {
            return new HopperScreen(new HopperMenu(id, inventory, new SimpleContainer(5)), inventory, title);
        }
        if (server instanceof DispenserMenu) {
            return new DispenserScreen(new DispenserMenu(id, inventory, new SimpleContainer(9)), inventory, title);
        }
        if (server instanceof net.minecraft.world.inventory.FurnaceMenu) {
            return new net.minecraft.client.gui.screens.inventory.FurnaceScreen(new net.minecraft.world.inventory.FurnaceMenu(id, inventory, new SimpleContainer(3)),
                    inventory, title);
        }
        if (server instanceof CraftingMenu) {
            return new CraftingScreen(new CraftingMenu(id, inventory), inventory, title);
        }
        return null;
    }
}
