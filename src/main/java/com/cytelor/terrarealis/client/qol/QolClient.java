package com.cytelor.terrarealis.client.qol;

import com.cytelor.terrarealis.qol.InventoryQol;
import com.cytelor.terrarealis.qol.RecipeCatalog;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Client half of the inventory actions, slot locks and QoL screens. One inventory request at a
 * time: pending from the send until the reply with the same sequence, a timeout or a disconnect.
 */
public final class QolClient {
    /** Ticks without a reply before a request is given up (a lost reply must not lock the UI). */
    private static final int TIMEOUT = 60;
    private static final SystemToast.SystemToastId TOAST = new SystemToast.SystemToastId();
    /** In lock mode a click on a player inventory slot toggles its lock; reset when the container screen goes. */
    public static boolean lockMode;
    /** Set only while a container screen is left for a QoL screen, so its menu stays open. */
    public static boolean preservingMenu;
    private static int sequence, waiting;
    private static boolean pending;

    /** Client init. The payload types are registered by the common entrypoint; only receivers here. */
    public static void register() {
        QolPreferences.get();
        ClientPlayNetworking.registerGlobalReceiver(InventoryQol.Reply.TYPE, (reply, context) -> reply(reply));
        ClientPlayNetworking.registerGlobalReceiver(RecipeCatalog.Page.TYPE, (page, context) -> RecipeCatalogClient.receive(page));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (pending && ++waiting > TIMEOUT) {
                pending = false;
                message("qol.inventory.timeout");
            }
            RecipeCatalogClient.tick();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            pending = false;
            lockMode = false;
            preservingMenu = false;
            RecipeCatalogClient.reset();
        });
    }

    /** Shows a screen; leaving a container screen for a QoL screen keeps the container's menu open. */
    public static void show(Screen screen) {
        Minecraft client = Minecraft.getInstance();
        preservingMenu = client.gui.screen() instanceof AbstractContainerScreen<?> && screen instanceof QolScreen;
        try {
            client.setScreenAndShow(screen);
        } finally {
            preservingMenu = false;
        }
    }

    /** The recipe catalog; an empty filter lists every recipe, otherwise those making (or, with uses, using) it. */
    public static void openCatalog(Screen parent, ItemStack filter, boolean uses) {
        show(new RecipeCatalogScreen(parent, filter, uses));
    }

    /** A toast, visible over the opaque QoL screens too. */
    public static void message(String translationKey) {
        Minecraft client = Minecraft.getInstance();
        SystemToast.addOrUpdate(client.getToastManager(), TOAST, Component.literal("Terra Realis"),
                Component.translatable(translationKey));
    }

    public static boolean pending() { return pending; }

    /** Sends one inventory action (InventoryQol.SORT_BAG..REFILL) for the open menu with the current locks. */
    public static void action(int code) {
        Minecraft client = Minecraft.getInstance();
        if (pending || client.player == null || client.level == null) return;
        if (!ClientPlayNetworking.canSend(InventoryQol.Request.TYPE)) {
            message("qol.inventory.unavailable");
            return;
        }
        AbstractContainerMenu menu = client.player.containerMenu;
        long fingerprint;
        try {
            fingerprint = InventoryQol.fingerprint(menu, client.level.registryAccess());
        } catch (RuntimeException unencodable) {
            message("qol.inventory.error.4");
            return;
        }
        pending = true;
        waiting = 0;
        ClientPlayNetworking.send(new InventoryQol.Request(++sequence, menu.containerId, menu.getStateId(), fingerprint,
                QolPreferences.get().locks & QolPreferences.LOCKABLE, code));
    }

    private static void reply(InventoryQol.Reply reply) {
        // A reply to a request already given up, or to an older one, changes nothing.
        if (!pending || reply.sequence() != sequence) return;
        pending = false;
        if (reply.code() != 0) message("qol.inventory.error." + reply.code());
    }

    /** Flips the lock of a player inventory slot 0..35; armour, offhand and other containers are ignored. */
    public static void toggleLock(Slot slot) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || slot == null || slot.container != client.player.getInventory()) return;
        int index = slot.getContainerSlot();
        if (index < 0 || index >= Inventory.INVENTORY_SIZE) return;
        QolPreferences preferences = QolPreferences.get();
        preferences.locks ^= 1L << index;
        if (!preferences.save()) message("qol.preferences.error");
    }

    /** The menus the server sorts: the player's own inventory and plain storage (chest, shulker box, hopper, dispenser). */
    public static boolean supported(AbstractContainerMenu menu) {
        return (menu.getClass() == InventoryMenu.class || InventoryQol.storage(menu)) && menu.slots.size() <= 128;
    }

    private QolClient() {}
}
