// Stand-in for Fabric API (not the real code): extra item hooks Fabric adds to every Item.
package net.fabricmc.fabric.api.item.v1;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface FabricItem {
    /**
     * Asked by the client while a block is being mined and the held stack changed: true keeps the
     * current breaking progress, false (the default) restarts it.
     */
    default boolean allowContinuingBlockBreaking(Player player, ItemStack oldStack, ItemStack newStack) {
        return false;
    }
}
