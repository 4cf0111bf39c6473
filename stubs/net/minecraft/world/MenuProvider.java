// Stand-in for Minecraft 26.3 (not the real code): makes the menu a block opens for a player, and names the screen that shows it.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuProvider {
    Component getDisplayName();

    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
