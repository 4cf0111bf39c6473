// Stand-in for Minecraft 26.3 (not the real code): makes the menu a block opens for a player.
package net.minecraft.world;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface MenuProvider {
    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
