/*
 * Serves the server's recipe displays to clients in numbered pages. snapshot flattens the recipe
 * manager through entries, measures each entry's encoded size and packs the entries into pages of
 * at most 32 entries and 48,000 encoded bytes. The result is cached per server under a new
 * revision number. A client asks for page 0 to learn the revision and page count, then requests
 * later pages with that revision, and a mismatch gets an empty reply instead of a page from
 * another revision. The cache is dropped after a successful data-pack reload or a server stop, and
 * requests are throttled per player.
 */
package com.cytelor.terrarealis.qol;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

import org.slf4j.LoggerFactory;

/** Server-owned, paged snapshot of all current recipe displays. */
public final class RecipeCatalog {
    /**
     * display is null for a recipe without display variants, so the codec writes a presence flag
     * before it.
     */
    public record Entry(Identifier recipe, Identifier type, RecipeDisplayEntry display) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> CODEC = StreamCodec.of((buf, e) -> {
            buf.writeIdentifier(e.recipe); buf.writeIdentifier(e.type);
            buf.writeBoolean(e.display != null);
            if (e.display != null) RecipeDisplayEntry.STREAM_CODEC.encode(buf, e.display);
        }, buf -> new Entry(buf.readIdentifier(), buf.readIdentifier(),
                buf.readBoolean() ? RecipeDisplayEntry.STREAM_CODEC.decode(buf) : null));
    }

    /**
     * Pages built from one manager instance, tagged with the revision that requests for later
     * pages must echo.
     */
    private record Snapshot(RecipeManager manager, int revision, List<List<Entry>> pages) {}

    // Server identity + manager identity invalidates automatically on reload/restart.
    private static final Map<MinecraftServer, Snapshot> cache = new WeakHashMap<>();
    private static final Map<UUID, Long> recent = new HashMap<>();
    /**
     * Incremented for every new snapshot, so a rebuilt catalog gets a new revision number and
     * older page requests stop matching.
     */
    private static int revision;

    /** Flattens all recipes, sorted by id, into one entry per display. */
    public static List<Entry> entries(RecipeManager manager) {
        // Both the recipe count and the resulting display count are capped at 16384. Exceeding
        // either throws, and the request handler answers with an error reply.
        if (manager.getRecipes().size() > 16384) throw new IllegalArgumentException("Recipe catalog too large");
        var result = new ArrayList<Entry>();
        // Sorting by id string gives the same entry order each time the same recipes are loaded.
        manager.getRecipes().stream().sorted(Comparator.comparing(recipe -> recipe.id().identifier().toString()))
                .forEach(recipe -> {
            int before = result.size();
            var type = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.value().getType());
            // The callback adds one entry per display, and comparing list sizes before and after
            // shows whether any were added.
            manager.listDisplaysForRecipe(recipe.id(), display ->
                    result.add(new Entry(recipe.id().identifier(), type, display)));
            // Recipes without display variants still appear once, with a null display.
            if (result.size() == before) result.add(new Entry(recipe.id().identifier(), type, null));
        });
        if (result.size() > 16384) throw new IllegalArgumentException("Too many recipe displays");
        return List.copyOf(result);
    }

    private static Snapshot snapshot(ServerPlayer player) {
        var server = player.level().getServer();
        var manager = server.getRecipeManager();
        Snapshot old = cache.get(server);
        // The cached snapshot is reused only while the server holds the same manager instance, and
        // a replaced manager forces a rebuild under a new revision.
        if (old != null && old.manager == manager) return old;
        var pages = new ArrayList<List<Entry>>();
        var current = new ArrayList<Entry>();
        int bytes = 0;
        for (Entry entry : entries(manager)) {
            // Each entry is encoded into a throwaway buffer just to learn its size. The buffer
            // cannot grow past 65536 bytes, so a larger entry fails inside encode, and the finally
            // block releases the buffer either way.
            var measure = Unpooled.buffer(256, 65536);
            final int size;
            try {
                var buffer = new RegistryFriendlyByteBuf(measure, player.level().registryAccess());
                Entry.CODEC.encode(buffer, entry);
                size = buffer.readableBytes();
            } finally {
                measure.release();
            }
            // An entry over the per-page budget could never fit on a page, so the whole build
            // fails.
            if (size > 48 * 1000) throw new IllegalArgumentException("A recipe exceeds catalog transfer budget");
            // The current page is closed before adding an entry if it already holds 32 entries or
            // the entry would take it past 48,000 bytes. With 47,500 bytes on a page, a 600-byte
            // entry starts a new page. An entry always goes onto an empty page.
            if (!current.isEmpty() && (current.size() >= 32 || bytes + size > 48 * 1000)) {
                pages.add(List.copyOf(current)); current.clear(); bytes = 0;
            }
            current.add(entry); bytes += size;
        }
        // An empty catalog still yields one empty page, so page 0 always exists.
        if (!current.isEmpty() || pages.isEmpty()) pages.add(List.copyOf(current));
        var snapshot = new Snapshot(manager, ++revision, List.copyOf(pages));
        cache.put(server, snapshot);
        return snapshot;
    }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Request.TYPE, Request.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Page.TYPE, Page.CODEC);
        // Invalidate promptly after a successful data-pack reload. The manager identity
        // check in snapshot remains as a second guard.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> {
            if (success) cache.remove(server);
        });
        // Forget a player's last request tick when they leave.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                recent.remove(handler.getPlayer().getUUID()));
        // Drop server-lifetime caches when their owning server stops.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            cache.remove(server);
            recent.clear();
        });
        ServerPlayNetworking.registerGlobalReceiver(Request.TYPE, (request, c) -> {
            ServerPlayer player = c.player();
            // Out-of-range page numbers are dropped without a reply, before the throttle records
            // the tick.
            if (request.page < 0 || request.page > 4096) return;
            long tick = player.level().getGameTime();
            Long last = recent.put(player.getUUID(), tick);
            // Refusal replies carry index -1 and use total as the reason: -2 for throttling, -1
            // for a revision mismatch, and -3 for a missing page or a failed build.
            if (last != null && tick >= last && tick - last < 2) {
                ServerPlayNetworking.send(player, new Page(request.sequence, 0, -1, -2, List.of()));
                return;
            }
            try {
                Snapshot data = snapshot(player);
                // Later pages are only served from the revision the client started with.
                if (request.page > 0 && request.revision != data.revision) {
                    ServerPlayNetworking.send(player, new Page(request.sequence, data.revision, -1, -1, List.of()));
                    return;
                }
                if (request.page >= data.pages.size()) {
                    ServerPlayNetworking.send(player, new Page(request.sequence, data.revision, -1, -3, List.of()));
                    return;
                }
                ServerPlayNetworking.send(player, new Page(request.sequence, data.revision, request.page,
                        data.pages.size(), data.pages.get(request.page)));
            } catch (RuntimeException failure) {
                // Nothing is cached after a failure, so the next request tries the build again.
                LoggerFactory.getLogger("TerraRealisQoL").error("Cannot prepare bounded recipe catalog", failure);
                ServerPlayNetworking.send(player, new Page(request.sequence, 0, -1, -3, List.of()));
            }
        });
    }

    private RecipeCatalog() {}
    public record Request(int sequence, int revision, int page) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "catalog_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, r) -> { b.writeVarInt(r.sequence); b.writeVarInt(r.revision); b.writeVarInt(r.page); },
                b -> new Request(b.readVarInt(), b.readVarInt(), b.readVarInt()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Page(int sequence, int revision, int index, int total, List<Entry> entries)
            implements CustomPacketPayload {
        public static final Type<Page> TYPE = new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "catalog_page"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Page> CODEC = StreamCodec.of((buf, p) -> {
            buf.writeVarInt(p.sequence); buf.writeVarInt(p.revision); buf.writeVarInt(p.index);
            buf.writeVarInt(p.total); buf.writeVarInt(p.entries.size());
            for (Entry entry : p.entries) Entry.CODEC.encode(buf, entry);
        }, buf -> {
            int sequence = buf.readVarInt(), revision = buf.readVarInt(), index = buf.readVarInt(),
                    total = buf.readVarInt(), size = buf.readVarInt();
            // A page claiming more than 32 entries or more than 4096 pages is refused before any
            // entry is decoded. Negative totals pass, because refusal replies use them.
            if (size < 0 || size > 32 || total > 4096) throw new DecoderException(
                    "Catalog page outside limits");
            var entries = new ArrayList<Entry>();
            for (int i = 0; i < size; i++) entries.add(Entry.CODEC.decode(buf));
            return new Page(sequence, revision, index, total, entries);
        });
        /**
         * Stores an immutable copy, so a page cannot change after it is built or decoded.
         */
        public Page { entries = List.copyOf(entries); }
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
