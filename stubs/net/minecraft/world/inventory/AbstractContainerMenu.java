// Stand-in for Minecraft 26.3 (not the real code): a menu: slots over containers, the carried stack and change sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    /** What the other side was last told each slot holds. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** Null for the player's own inventory menu. */
    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** Adds the 27 bag slots then the 9 hotbar slots of a player inventory at the usual layout. */
    protected void addStandardInventorySlots(net.minecraft.world.Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract boolean stillValid(Player player);

    /** Shift-click: moves the slot's stack elsewhere in the menu and returns what was moved, or EMPTY. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public int getStateId() {
        return stateId;
    }

    public int incrementStateId() {
        stateId = stateId + 1 & 32767;
        return stateId;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Sends only the slots (and carried stack) that changed since the last sync. */
    public void broadcastChanges() {
        boolean changed = false;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), now)) {
                if (!changed) {
                    incrementStateId();
                    changed = true;
                }
                remoteSlots.set(i, now.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, carried.copy());
        }
    }

    /** Sends every slot again with a new state id (after the other side was found out of date). */
    public void broadcastFullState() {
        incrementStateId();
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            ItemStack copy = slots.get(i).getItem().copy();
            remoteSlots.set(i, copy);
            items.add(copy.copy());
        }
        remoteCarried = carried.copy();
        if (synchronizer != null) synchronizer.sendInitialData(this, items, carried.copy());
    }

    /** Receiving side: one slot changed. */
    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
        this.stateId = stateId;
    }

    /** Receiving side: the whole content. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) getSlot(i).set(items.get(i));
        this.carried = carried;
        this.stateId = stateId;
    }

    /** The menu was closed: the carried stack goes back to the player (or is dropped). */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * Moves the stack into slots [start, end) (backwards if reverse): first tops up equal stacks,
     * then fills empty slots. Returns whether anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int room = slot.getMaxStackSize(there) - there.getCount();
                    int count = Math.min(room, stack.getCount());
                    if (count > 0) {
                        there.grow(count);
                        stack.shrink(count);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    int count = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                    slot.set(stack.split(count));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
