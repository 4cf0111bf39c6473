/*
 * Plans inventory sorting and transfers on copies of slot contents and returns the new stack for
 * every slot without touching the inputs. Each operation first validates the cells with check,
 * builds its result from fresh copies, and finally runs conserve, which throws if any locked slot
 * changed, any capacity was exceeded, or the item totals (by item and components) differ from the
 * input. A plan is therefore either returned in full as an unmodifiable list or rejected with an
 * exception.
 */
package com.cytelor.terrarealis.qol;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** Pure, conservative inventory planners for sorting and transferring slots. */
public final class InventoryPlan {
    private InventoryPlan() {
    }

    /**
     * Capacity is the slot limit, from 0 to 1024; the stack is copied on construction so later
     * changes to the caller's stack do not affect the plan.
     */
    public record Cell(ItemStack stack, int capacity, boolean locked) {
        public Cell {
            if (stack == null || stack.getCount() < 0)
                throw new IllegalArgumentException("Malformed slot stack");
            stack = stack.copy();
            if (capacity < 0 || capacity > 1_024)
                throw new IllegalArgumentException("Invalid slot capacity");
        }
    }

    public static List<ItemStack> sort(List<Cell> input) {
        check(input);
        var result = copy(input);
        var groups = new ArrayList<ItemStack>();
        // Merges all unlocked stacks of the same item and components into one group whose count
        // may exceed the stack limit; locked slots take no part.
        for (var c : input)
            if (!c.locked && !c.stack.isEmpty()) {
                ItemStack group = null;
                for (var g : groups)
                    if (ItemStack.isSameItemSameComponents(g, c.stack)) {
                        group = g;
                        break;
                    }
                if (group == null)
                    groups.add(c.stack.copy());
                else
                    group.grow(c.stack.getCount());
            }
        // Groups are ordered by registry id text; groups sharing an id but differing in components
        // keep first-seen order, since List.sort is stable.
        groups.sort(Comparator.comparing(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()));
        int group = 0;
        for (int slot = 0; slot < input.size(); slot++) {
            var c = input.get(slot);
            if (c.locked)
                continue;
            result.set(slot, ItemStack.EMPTY);
            if (group >= groups.size())
                continue;
            var s = groups.get(group);
            // Each unlocked slot takes as much of the current group as it and the item allow: 70
            // stone over 64-capacity slots gives 64, then 6, then empty. A zero-capacity slot
            // stays empty without advancing the group.
            int amount = Math.min(s.getCount(), Math.min(c.capacity, s.getMaxStackSize()));
            if (amount > 0) {
                result.set(slot, s.copyWithCount(amount));
                s.shrink(amount);
                if (s.isEmpty())
                    group++;
            }
        }
        // Any group left over means the unlocked slots could not hold everything, and the whole
        // sort is rejected rather than dropping items.
        if (group != groups.size())
            throw new IllegalArgumentException("Sorted items cannot fit the selected slots");
        conserve(input, result);
        return List.copyOf(result);
    }

    public static List<ItemStack> transfer(List<Cell> input, int sourceCount, boolean matchingOnly,
            boolean existingOnly) {
        check(input);
        if (sourceCount < 0 || sourceCount > input.size())
            throw new IllegalArgumentException("Invalid transfer partition");
        var out = copy(input);
        // Slots below sourceCount are sources and the rest are targets; item is the entry in out
        // itself, so shrinking it updates the source slot in the plan directly.
        for (int from = 0; from < sourceCount; from++) {
            var source = input.get(from);
            var item = out.get(from);
            if (source.locked || item.isEmpty())
                continue;
            boolean allowed = !matchingOnly;
            // With matchingOnly, a source moves only if some unlocked target originally held the
            // same item and components; targets filled earlier in this transfer do not count.
            for (int to = sourceCount; to < input.size() && !allowed; to++) {
                var target = input.get(to);
                allowed = !target.locked && ItemStack.isSameItemSameComponents(item, target.stack);
            }
            if (!allowed)
                continue;
            // Pass 0 tops up existing matching stacks; pass 1, skipped when existingOnly is set,
            // fills empty unlocked targets in order.
            for (int pass = 0; pass < (existingOnly ? 1 : 2); pass++)
                for (int to = sourceCount; to < input.size() && !item.isEmpty(); to++) {
                    var cell = input.get(to);
                    if (cell.locked)
                        continue;
                    var target = out.get(to);
                    if (pass == 0 && (target.isEmpty() || !ItemStack.isSameItemSameComponents(item, target)))
                        continue;
                    if (pass == 1 && !target.isEmpty())
                        continue;
                    // Room is limited by both slot capacity and stack size: moving 40 stone onto a
                    // 50-stone target in a 64 slot moves 14 and leaves 26 in the source for later
                    // targets.
                    int free = Math.min(cell.capacity, item.getMaxStackSize()) - target.getCount();
                    int count = Math.min(free, item.getCount());
                    if (count <= 0)
                        continue;
                    if (target.isEmpty())
                        out.set(to, item.copyWithCount(count));
                    else
                        target.grow(count);
                    item.shrink(count);
                }
            if (item.isEmpty())
                out.set(from, ItemStack.EMPTY);
        }
        conserve(input, out);
        return List.copyOf(out);
    }

    private static ArrayList<ItemStack> copy(List<Cell> cells) {
        var out = new ArrayList<ItemStack>();
        for (var c : cells)
            out.add(c.stack.copy());
        return out;
    }

    private static void check(List<Cell> cells) {
        // Caps the work at 128 slots and rejects any non-empty stack above its item limit or its
        // slot capacity.
        if (cells.size() > 128)
            throw new IllegalArgumentException("Inventory operation too large");
        for (var c : cells)
            if (!c.stack.isEmpty() && (c.stack.getCount() < 0 || c.stack.getCount() > c.stack.getMaxStackSize()
                    || c.stack.getCount() > c.capacity))
                throw new IllegalArgumentException("Malformed source stack");
    }

    /**
     * Locked slots must match their input exactly, and non-empty results must hold 1 up to the
     * smaller of capacity and stack size.
     */
    private static void conserve(List<Cell> before, List<ItemStack> after) {
        var remainder = new ArrayList<ItemStack>();
        for (var c : before)
            if (!c.stack.isEmpty())
                remainder.add(c.stack.copy());
        for (int i = 0; i < after.size(); i++) {
            var item = after.get(i);
            var cell = before.get(i);
            if (cell.locked && !ItemStack.matches(cell.stack, item))
                throw new IllegalStateException("Locked slot changed");
            if (!item.isEmpty()
                    && (item.getCount() > Math.min(cell.capacity, item.getMaxStackSize()) || item.getCount() < 1))
                throw new IllegalStateException("Stack capacity violated");
            int needed = item.getCount();
            // Each output stack is paid for from the remaining input stacks of the same item and
            // components; any unpaid count means items were created or altered.
            for (var old : remainder)
                if (needed > 0 && ItemStack.isSameItemSameComponents(old, item)) {
                    int n = Math.min(needed, old.getCount());
                    needed -= n;
                    old.shrink(n);
                }
            if (needed != 0)
                throw new IllegalStateException("Inventory plan created an item or changed its components");
        }
        // Input left unpaid after every slot has been matched means the plan dropped items.
        if (remainder.stream().anyMatch(s -> !s.isEmpty()))
            throw new IllegalStateException("Inventory plan lost items");
    }
}
