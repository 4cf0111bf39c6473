package com.cytelor.terrarealis.client.qol;

import com.cytelor.terrarealis.qol.RecipeCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/**
 * Client copy of the server's recipe catalog, loaded page by page once a screen asks for it. The
 * server revision is taken from a good page 0 and echoed for the later pages; revision() is the
 * client's own counter and changes whenever the loaded content is dropped or replaced.
 */
public final class RecipeCatalogClient {
    /** Ticks without a reply before the same page is asked again under a new sequence. */
    private static final int TIMEOUT = 100;
    private static final List<RecipeCatalog.Entry> entries = new ArrayList<>();
    private static final List<RecipeCatalog.Entry> view = Collections.unmodifiableList(entries);
    // Resolved stacks per entry; a full refresh of the catalog screen asks for every entry.
    private static final Map<RecipeCatalog.Entry, List<ItemStack>> results = new IdentityHashMap<>();
    private static final Map<RecipeCatalog.Entry, List<ItemStack>> inputs = new IdentityHashMap<>();
    private static int revision, serverRevision, sequence, page, totalPages, ticks;
    /** Ticks left before the next request may go out; the server refuses requests under 2 ticks apart. */
    private static int cooldown;
    private static int waited;
    /** A screen asked for the catalog since the last disconnect, so invalidation reloads it. */
    private static boolean wanted;
    private static boolean loading, awaiting;
    private static String error;

    /** Called by every catalog screen init: loads the catalog unless it is loaded or loading. */
    public static void start() {
        wanted = true;
        if (loading || (error == null && totalPages > 0)) return;
        restart();
    }

    /** The recipes were synced again (join, /reload): drop everything at once and reload if wanted. */
    public static void invalidate() {
        drop();
        if (wanted) restart();
    }

    /** Disconnect: forget the catalog and the request state. */
    static void reset() {
        drop();
        wanted = false;
        cooldown = 0;
    }

    private static void drop() {
        entries.clear();
        results.clear();
        inputs.clear();
        revision++;
        page = 0;
        totalPages = 0;
        loading = false;
        awaiting = false;
        error = null;
    }

    private static void restart() {
        drop();
        loading = true;
        request();
    }

    /** Client tick: paces and re-sends page requests. */
    static void tick() {
        ticks++;
        if (cooldown > 0) cooldown--;
        if (awaiting && ++waited > TIMEOUT) awaiting = false;
        request();
    }

    private static void request() {
        if (!loading || awaiting || cooldown > 0) return;
        if (!ClientPlayNetworking.canSend(RecipeCatalog.Request.TYPE)) {
            fail("qol.catalog.unavailable");
            return;
        }
        awaiting = true;
        waited = 0;
        cooldown = 2;
        ClientPlayNetworking.send(new RecipeCatalog.Request(++sequence, page == 0 ? 0 : serverRevision, page));
    }

    /** A page or a status from the server; replies to older requests are ignored. */
    static void receive(RecipeCatalog.Page reply) {
        if (!awaiting || reply.sequence() != sequence) return;
        awaiting = false;
        switch (reply.total()) {
            // Rate limited: the same page again, a little later.
            case -2 -> cooldown = Math.max(cooldown, 4);
            // The server rebuilt its catalog since page 0: start over.
            case -1 -> restart();
            default -> {
                // -3 (missing page or a failed build) and anything else out of range.
                if (reply.total() < 1) {
                    fail("qol.catalog.error");
                    return;
                }
                // Not the page asked for, or pages of two different server catalogs: start over.
                if (reply.index() != page || (page > 0 && reply.revision() != serverRevision)) {
                    restart();
                    return;
                }
                if (page == 0) {
                    serverRevision = reply.revision();
                    totalPages = reply.total();
                }
                entries.addAll(reply.entries());
                if (++page >= totalPages) loading = false;
            }
        }
    }

    private static void fail(String key) {
        loading = false;
        awaiting = false;
        error = key;
    }

    /** The entries loaded so far, in catalog order. */
    public static List<RecipeCatalog.Entry> entries() { return view; }

    public static int loadedCount() { return entries.size(); }

    public static int revision() { return revision; }

    public static boolean loading() { return loading; }

    public static int loadedPages() { return page; }

    public static int totalPages() { return totalPages; }

    /** Translation key of the last failure, or null. */
    public static String error() { return error; }

    /** The stacks the recipe produces; empty without a display. */
    public static List<ItemStack> results(RecipeCatalog.Entry entry) {
        List<ItemStack> cached = results.get(entry);
        if (cached != null) return cached;
        if (entry.display() == null) return List.of();
        List<ItemStack> stacks = resolve(entry.display().display().result());
        if (Minecraft.getInstance().level != null) results.put(entry, stacks);
        return stacks;
    }

    /** True if some ingredient of the recipe can be the filter's item. */
    public static boolean uses(RecipeCatalog.Entry entry, ItemStack filter) {
        List<ItemStack> stacks = inputs.get(entry);
        if (stacks == null) {
            stacks = new ArrayList<>();
            for (SlotDisplay slot : ingredients(entry)) stacks.addAll(resolve(slot));
            if (Minecraft.getInstance().level != null) inputs.put(entry, stacks);
        }
        return stacks.stream().anyMatch(stack -> ItemStack.isSameItem(stack, filter));
    }

    /** The result shown on the recipe's tile, cycling through its variants; never null. */
    public static ItemStack icon(RecipeCatalog.Entry entry) { return cycle(results(entry)); }

    /**
     * The ingredient slots: shaped recipes row by row (width × height, empty slots kept),
     * shapeless in order, furnace recipes their single input.
     */
    public static List<SlotDisplay> ingredients(RecipeCatalog.Entry entry) {
        if (entry.display() == null) return List.of();
        RecipeDisplay display = entry.display().display();
        if (display instanceof ShapedCraftingRecipeDisplay shaped) return shaped.ingredients();
        if (display instanceof ShapelessCraftingRecipeDisplay shapeless) return shapeless.ingredients();
        if (display instanceof FurnaceRecipeDisplay furnace) return List.of(furnace.ingredient());
        return List.of();
    }

    /** The stacks a slot may show; empty outside a world. */
    public static List<ItemStack> resolve(SlotDisplay slot) {
        return Minecraft.getInstance().level == null ? List.of() : slot.resolveForStacks();
    }

    /** One of the stacks, changing every second; EMPTY for none. */
    public static ItemStack cycle(List<ItemStack> stacks) {
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.get(Math.floorMod(ticks / 20, stacks.size()));
    }

    private RecipeCatalogClient() {}
}
