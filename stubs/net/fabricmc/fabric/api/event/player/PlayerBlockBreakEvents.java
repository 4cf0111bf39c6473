// Stand-in for Fabric API (not the real code): events around a player breaking a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Host: BEFORE on the server before a player's block break; false from any listener cancels the break. */
public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = EventFactory.createArrayBacked(Before.class, listeners -> (level, player, pos, state, blockEntity) -> {
        for (Before l : listeners) {
            if (!l.beforeBlockBreak(level, player, pos, state, blockEntity)) {
                return false;
            }
        }
        return true;
    });

    /** Host: after a player's block break on the server. */
    public static final Event<After> AFTER = EventFactory.createArrayBacked(After.class, listeners -> (level, player, pos, state, blockEntity) -> {
        for (After l : listeners) {
            l.afterBlockBreak(level, player, pos, state, blockEntity);
        }
    });

    private PlayerBlockBreakEvents() {
    }

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
