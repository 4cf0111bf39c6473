// Stand-in for Fabric API (not the real code): the callback run when a player uses (right-clicks) a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Host: fire before the block's own use, on each side; the first result other than PASS wins and
 * the vanilla use is skipped, PASS lets it run.
 */
@FunctionalInterface
public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = EventFactory.createArrayBacked(UseBlockCallback.class, listeners -> (player, level, hand, hit) -> {
        for (UseBlockCallback l : listeners) {
            InteractionResult result = l.interact(player, level, hand, hit);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand, BlockHitResult hitResult);
}
