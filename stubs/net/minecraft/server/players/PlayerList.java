// Stand-in for Minecraft 26.3 (not the real code): the players on the server, ops, joining and leaving.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Ops live only in memory, by id, without a permission level, unlike the game's ops file.
     */
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, Integer> deadTicks = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) return p;
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) {
            // Names match exactly here; the game ignores case.
            if (p.getName().getString().equals(name)) return p;
        }
        return null;
    }

    public int getPlayerCount() {
        return players.size();
    }

    /**
     * Puts a new player into the list and a level: where it was when it last left (dimension, position,
     * game mode, inventory), else the level and position already set on it.
     */
    public void placeNewPlayer(ServerPlayer player) {
        // Unlike the game, no saved player file is read and no join packets or message are sent.
        PlayerPositions saved = server.getDataStorage().computeIfAbsent(PlayerPositions.TYPE);
        PlayerPositions.Entry e = saved.entries.get(player.getUUID().toString());
        if (e != null) {
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(e.dimension())));
            if (level != null) {
                player.teleportTo(level, e.x(), e.y(), e.z(), java.util.Set.of(), e.yaw(), e.pitch(), true);
                player.level().removePlayer(player);
            }
            player.setGameMode(GameType.byName(e.gameMode(), GameType.SURVIVAL));
            for (Map.Entry<String, ItemStack> slot : e.inventory().entrySet()) {
                player.getInventory().setItem(Integer.parseInt(slot.getKey()), slot.getValue().copy());
            }
            player.getInventory().setSelectedSlot(e.selected());
        }
        players.add(player);
        player.level().addPlayer(player);
    }

    private void remember(ServerPlayer p) {
        PlayerPositions saved = server.getDataStorage().computeIfAbsent(PlayerPositions.TYPE);
        Map<String, ItemStack> inventory = new java.util.LinkedHashMap<>();
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (!p.getInventory().getItem(i).isEmpty()) inventory.put(Integer.toString(i), p.getInventory().getItem(i).copy());
        }
        saved.entries.put(p.getUUID().toString(), new PlayerPositions.Entry(p.level().dimension().identifier().toString(),
                p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(), p.gameMode().getName(), inventory, p.getInventory().getSelectedSlot()));
        saved.setDirty();
    }

    public void remove(ServerPlayer player) {
        if (!players.remove(player)) return;
        remember(player);
        player.level().removePlayer(player);
        player.connection.disconnect();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
    }

    public void removeAll() {
        for (ServerPlayer p : new ArrayList<>(players)) remove(p);
    }

    public void op(NameAndId player) {
        ops.add(player.id());
    }

    public void deop(NameAndId player) {
        ops.remove(player.id());
    }

    public boolean isOp(NameAndId player) {
        return ops.contains(player.id());
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) {
            if (overlay) p.sendOverlayMessage(message);
            else p.sendSystemMessage(message);
        }
    }

    /** A player dead for 20 ticks respawns at the world spawn (AFTER_RESPAWN fires with alive = false). */
    public void tick() {
        for (ServerPlayer p : new ArrayList<>(players)) {
            // Here a dead player respawns after 20 ticks; the game waits for its client to ask.
            if (p.isDeadOrDying() || p.isRemoved()) {
                int t = deadTicks.merge(p.getUUID(), 1, Integer::sum);
                if (t >= 20) respawn(p, false);
            }
        }
    }

    /** Replaces the player with a fresh one at the respawn point, keeping its connection and game mode. */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        deadTicks.remove(old.getUUID());
        var data = server.getRespawnData();
        ServerLevel level = server.getLevel(data.dimension());
        if (level == null) level = server.overworld();
        // Only connection and game mode carry over; the game also copies state such as the
        // inventory on a living return.
        ServerPlayer fresh = new ServerPlayer(server, level, old.nameAndId());
        fresh.connection = old.connection;
        fresh.connection.player = fresh;
        fresh.setGameMode(old.gameMode());
        fresh.snapTo(data.pos().getX() + 0.5D, data.pos().getY(), data.pos().getZ() + 0.5D, data.yaw(), data.pitch());
        fresh.shown().addAll(old.drainShown());
        int index = players.indexOf(old);
        if (index >= 0) players.set(index, fresh);
        else players.add(fresh);
        old.level().removePlayer(old);
        level.addPlayer(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
        return fresh;
    }
}
