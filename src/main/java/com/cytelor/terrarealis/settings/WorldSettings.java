/*
 * Keeps three world toggles as saved data in the server's data storage, created all true when
 * absent. register() sets up both payload types and a receiver for Request packets. The receiver
 * applies a change only for a gamemaster or the singleplayer owner, marks the data dirty, and
 * always answers with the current state plus the edit flag.
 */
package com.cytelor.terrarealis.settings;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Interruttori del mondo TERRA REALIS. */
public final class WorldSettings extends SavedData {

    /**
     * Public and mutable so the receiver can assign them directly; an edit is persisted only after
     * setDirty.
     */
    public boolean liquids; // realismo dei liquidi
    public boolean trees;   // alberi
    public boolean tools;   // utensili

    private WorldSettings(boolean liquids, boolean trees, boolean tools) {
        this.liquids = liquids;
        this.trees = trees;
        this.tools = tools;
    }

    /**
     * Each field defaults to true when missing, so saved data lacking "tools" loads with tools
     * enabled.
     */
    public static final Codec<WorldSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("liquids", true).forGetter(s -> s.liquids),
            Codec.BOOL.optionalFieldOf("trees", true).forGetter(s -> s.trees),
            Codec.BOOL.optionalFieldOf("tools", true).forGetter(s -> s.tools)
    ).apply(i, WorldSettings::new));

    private static final SavedDataType<WorldSettings> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("terra_realis", "physics"),
            () -> new WorldSettings(true, true, true),
            CODEC,
            null
    );

    /**
     * Reads the server-wide storage rather than per-level storage, so every dimension shares one
     * instance.
     */
    public static WorldSettings get(ServerLevel level) {
        return level.getServer().getDataStorage().computeIfAbsent(TYPE);
    }

    /** Solo gamemaster / host cambiano le impostazioni. */
    private static boolean editable(ServerPlayer p) {
        // Either gamemaster permission on the player's command source, or ownership of the
        // singleplayer world checked by UUID and name.
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(p.createCommandSourceStack())
                || p.level().getServer().isSingleplayerOwner(new NameAndId(p.getUUID(), p.getName().getString()));
    }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(SettingsPayload.Request.TYPE, SettingsPayload.Request.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SettingsPayload.TYPE, SettingsPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SettingsPayload.Request.TYPE, (r, c) -> {
            var p = c.player();
            var s = get(p.level());
            boolean edit = editable(p);
            // Action 0 or any unknown value changes nothing but still gets a reply, so a client
            // can send action 0 just to fetch the state.
            if (edit) switch (r.action()) {
                case 1 -> s.liquids = r.value();
                case 2 -> s.trees = r.value();
                case 3 -> s.tools = r.value();
                default -> { /* 0 = solo sync */ }
            }
            // Only real edits (actions 1–3 by an editor) mark the data dirty, so sync requests
            // cause no save.
            if (edit && r.action() >= 1 && r.action() <= 3) s.setDirty();
            // The reply goes only to the sender; other connected clients are not notified of the
            // change.
            ServerPlayNetworking.send(p, new SettingsPayload(s.liquids, s.trees, s.tools, edit));
        });
    }
}
