// Stand-in for Minecraft 26.3 (not the real code): a furnace's ingredient, fuel and result slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's furnace, it neither burns fuel nor smelts, and items only sit in its three
 * slots.
 */
public class FurnaceBlockEntity extends BaseContainerBlockEntity {
    public FurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.FURNACE, pos, state, 3);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatableWithFallback("container.furnace", "Furnace");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new FurnaceMenu(containerId, inventory, this);
    }
}
