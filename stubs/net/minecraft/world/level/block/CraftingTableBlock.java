// Stand-in for Minecraft 26.3 (not the real code): the crafting table; using it opens the 3x3 crafting menu.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CraftingTableBlock extends Block {
    public CraftingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Unlike Minecraft, awards no crafting-table statistic and builds the menu without this
        // table's level and position.
        if (player instanceof ServerPlayer server) server.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatableWithFallback("container.crafting", "Crafting");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player p) {
                return new CraftingMenu(id, inventory);
            }
        });
        return InteractionResult.SUCCESS;
    }
}
