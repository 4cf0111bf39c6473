// Stand-in for Minecraft 26.3 (not the real code): per-player item cooldowns, shared by every stack of an item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    /** Item -> the tick count at which its cooldown ends, and its length. */
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return getCooldownPercent(stack, 0.0F) > 0.0F;
    }

    /** Fraction of the cooldown still left, 0 when none. */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        int[] entry = cooldowns.get(stack.getItem());
        if (entry == null) return 0.0F;
        float left = entry[0] - (tickCount + partialTick);
        return left <= 0 ? 0.0F : Math.min(1.0F, left / entry[1]);
    }

    public void addCooldown(ItemStack stack, int ticks) {
        if (ticks <= 0) removeCooldown(stack);
        else cooldowns.put(stack.getItem(), new int[] {tickCount + ticks, ticks});
    }

    public void removeCooldown(ItemStack stack) {
        cooldowns.remove(stack.getItem());
    }

    /** Advances one tick; the owner (the player) calls this every tick. */
    public void tick() {
        tickCount++;
        for (Iterator<int[]> it = cooldowns.values().iterator(); it.hasNext(); ) {
            if (it.next()[0] <= tickCount) it.remove();
        }
    }
}
