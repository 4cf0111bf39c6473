/*
 * Carries out sort, deposit and refill requests from the client against the player's open menu,
 * and replies with a numeric result code. The network receiver first throttles each player through
 * the shared recent map. apply then checks that the request still matches the menu's id, state id
 * and fingerprint, and groups eligible slots into bag, hotbar and storage lists. InventoryPlan
 * computes the new contents, and they are written only after every changed slot passes its checks.
 * A stale request triggers a full menu resync, so the client can refresh its view and try again.
 */
package com.cytelor.terrarealis.qol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.HashOps;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.ShulkerBoxSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Server-authoritative inventory actions. */
public final class InventoryQol {
    /** Action codes, sent as a single byte. */
    public static final int SORT_BAG = 0, SORT_STORAGE = 1, DEPOSIT_MATCHING = 2, REFILL = 3;

    /**
     * Last game tick at which each player sent a request, keyed by UUID. It is updated even when
     * the request is refused, so a steady stream arriving less than two ticks apart keeps being
     * refused.
     */
    private static final Map<UUID, Long> recent = new HashMap<>();

    /** Hashes every slot and the carried stack into a compact identity of the menu's state. */
    public static long fingerprint(AbstractContainerMenu menu, RegistryAccess registries) {
        // Each stack is encoded through the item codec into a CRC32C-based hash, so the result
        // depends on every slot's encoded stack.
        var ops = registries.createSerializationContext(HashOps.CRC32C_INSTANCE);
        // The request's fingerprint is compared with this value, so the client must use the same
        // seed, rotation and multiplier for the two to agree.
        long value = -7046029254386353131L;
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            value ^= ItemStack.OPTIONAL_CODEC.encodeStart(ops, stack).getOrThrow().asInt();
            // Rotating and multiplying after each slot makes the result depend on slot order, not
            // just on which stacks are present.
            value = Long.rotateLeft(value, 17) * -4658895280553007687L;
            value ^= stack.getCount();
        }
        return value ^ ItemStack.OPTIONAL_CODEC.encodeStart(ops, menu.getCarried()).getOrThrow().asInt();
    }

    public static boolean storage(AbstractContainerMenu menu) {
        var type = menu.getClass();
        return type == ChestMenu.class || type == ShulkerBoxMenu.class || type == HopperMenu.class
                || type == DispenserMenu.class;
    }

    /**
     * Returns 0 once applied, 4 for a malformed request or a dead or spectating player, 1 when the
     * request no longer matches the open menu, 3 while a stack is on the cursor, and 2 when the
     * menu, slots or planned stacks are not allowed. The checks run in that order, so a stale
     * request made while holding a stack reports 1.
     */
    public static int apply(ServerPlayer player, Request request) {
        AbstractContainerMenu menu = player.containerMenu;
        // Lock bits at or above Inventory.INVENTORY_SIZE are rejected. With 36 slots, a mask of 1L
        // << 36 leaves 1 after the shift and yields 4.
        if (!player.isAlive() || player.isSpectator() || request.action < 0 || request.action > REFILL
                || request.locks >>> Inventory.INVENTORY_SIZE != 0)
            return 4;
        if (menu.containerId != request.menu || menu.getStateId() != request.state
                || fingerprint(menu, player.level().registryAccess()) != request.fingerprint
                || !menu.stillValid(player))
            return 1;
        if (!menu.getCarried().isEmpty()) return 3;
        if (menu.slots.size() > 128) return 2;

        List<Slot> bag = new ArrayList<>(), hotbar = new ArrayList<>(), other = new ArrayList<>();
        for (Slot slot : menu.slots) {
            // Fake slots, inactive slots and any slot class other than plain Slot or
            // ShulkerBoxSlot never take part.
            if (slot.isFake() || !slot.isActive() || (slot.getClass() != Slot.class && slot.getClass() != ShulkerBoxSlot.class))
                continue;
            if (slot.container == player.getInventory()) {
                int index = slot.getContainerSlot();
                // Player container indices from SELECTION_SIZE up to INVENTORY_SIZE form the bag,
                // and lower indices form the hotbar. Any higher index is left out.
                if (index >= Inventory.SELECTION_SIZE && index < Inventory.INVENTORY_SIZE) bag.add(slot);
                else if (index >= 0 && index < Inventory.SELECTION_SIZE) hotbar.add(slot);
            } else if (storage(menu)) other.add(slot);
        }
        // This check runs after slot collection, so only the player inventory screen and the four
        // storage menus reach planning.
        if (menu.getClass() != InventoryMenu.class && !storage(menu)) return 2;

        List<Slot> mutable;
        List<ItemStack> after;
        try {
            // Each case chooses the slots that may change, in a fixed order. after is read by the
            // same index as mutable below.
            switch (request.action) {
                case SORT_BAG -> {
                    mutable = bag;
                    after = InventoryPlan.sort(cells(player, mutable, request.locks));
                }
                case SORT_STORAGE -> {
                    if (other.isEmpty()) return 2;
                    mutable = other;
                    after = InventoryPlan.sort(cells(player, mutable, 0));
                }
                case DEPOSIT_MATCHING -> {
                    // Depositing needs an open storage menu.
                    if (other.isEmpty()) return 2;
                    // Bag slots come first, and bag.size() marks where the second group starts. A
                    // 27-slot bag with a 27-slot chest gives 54 cells split at 27.
                    mutable = new ArrayList<>(bag); mutable.addAll(other);
                    after = InventoryPlan.transfer(cells(player, mutable, request.locks), bag.size(), true, false);
                }
                case REFILL -> {
                    // With storage open, the order is storage, then hotbar, then bag. Without
                    // storage, it is bag, then hotbar. A 27-slot chest gives 63 cells split at 27,
                    // and the plain inventory gives 36 cells split at 27.
                    List<Slot> targets = new ArrayList<>(other.isEmpty() ? bag : other);
                    int firstSource = targets.size();
                    if (other.isEmpty()) targets.addAll(hotbar);
                    else { targets.addAll(hotbar); targets.addAll(bag); }
                    mutable = targets;
                    after = InventoryPlan.transfer(cells(player, mutable, request.locks), firstSource, false, true);
                }
                default -> { return 4; }
            }
        } catch (IllegalArgumentException invalid) {
            return 4;
        }
        if (mutable.isEmpty()) return 2;
        List<ItemStack> before = mutable.stream().map(slot -> slot.getItem().copy()).toList();
        // All permission and bounds checks precede the first mutation to keep failures atomic.
        for (int i = 0; i < mutable.size(); i++) {
            if (!ItemStack.matches(before.get(i), after.get(i))) {
                Slot slot = mutable.get(i); ItemStack result = after.get(i);
                // A changed slot must allow taking its old stack, and a non-empty new stack must
                // be placeable and within the slot's limit for that item. Any one failing slot
                // returns 2 with nothing written yet.
                if (!slot.mayPickup(player) || (!result.isEmpty() && (!slot.mayPlace(result)
                        || result.getCount() > slot.getMaxStackSize(result)))) return 2;
            }
        }
        for (int i = 0; i < mutable.size(); i++)
            if (!ItemStack.matches(before.get(i), after.get(i))) mutable.get(i).set(after.get(i));
        menu.broadcastChanges();
        return 0;
    }

    /**
     * Builds one plan cell per slot, holding its stack, the slot's own maximum and a lock flag.
     * The lock bit is the slot's container index, so bit 0 locks hotbar slot 0, and storage slots
     * are never locked.
     */
    private static List<InventoryPlan.Cell> cells(ServerPlayer player, List<Slot> slots, long locks) {
        return slots.stream().map(slot -> new InventoryPlan.Cell(slot.getItem(), slot.getMaxStackSize(),
                slot.container == player.getInventory() && (locks & (1L << slot.getContainerSlot())) != 0)).toList();
    }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Request.TYPE, Request.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Reply.TYPE, Reply.CODEC);
        // Forget a player's last request tick when they leave.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> recent.remove(handler.getPlayer().getUUID()));
        // Anti-spam state does not outlive the server.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> recent.clear());
        ServerPlayNetworking.registerGlobalReceiver(Request.TYPE, (r, context) -> {
            ServerPlayer player = context.player();
            long tick = player.level().getGameTime();
            Long last = recent.put(player.getUUID(), tick);
            // Requests less than two ticks apart are rejected as spam.
            int code = last != null && tick >= last && tick - last < 2 ? 5 : apply(player, r);
            // A stale menu gets a complete corrective snapshot so the client view resyncs.
            if (code == 1) player.containerMenu.broadcastFullState();
            ServerPlayNetworking.send(player, new Reply(r.sequence, code));
        });
    }

    private InventoryQol() {}
    /**
     * menu and state are the container id and state id the client planned against, and fingerprint
     * is its hash of that menu.
     */
    public record Request(int sequence, int menu, int state, long fingerprint, long locks, int action)
            implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("terra_realis", "inventory_action"));
        // Lock bits cover the 36 player inventory slots.
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (buf, r) -> { buf.writeVarInt(r.sequence); buf.writeVarInt(r.menu); buf.writeVarInt(r.state);
                        // action is sent as one byte and read back unsigned, so values 0 to 255
                        // arrive, and apply rejects anything above REFILL.
                        buf.writeLong(r.fingerprint); buf.writeLong(r.locks); buf.writeByte(r.action); },
                buf -> new Request(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                        buf.readLong(), buf.readLong(), buf.readUnsignedByte()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Reply(int sequence, int code) implements CustomPacketPayload {
        public static final Type<Reply> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("terra_realis", "inventory_reply"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Reply> CODEC = StreamCodec.of(
                (buf, r) -> { buf.writeVarInt(r.sequence); buf.writeByte(r.code); },
                buf -> new Reply(buf.readVarInt(), buf.readUnsignedByte()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
