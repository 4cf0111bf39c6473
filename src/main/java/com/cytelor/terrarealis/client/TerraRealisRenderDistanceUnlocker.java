/*
 * Adds a client-side /renderdistance command and a shared helper that push a chunk count into the
 * game's render-distance option and copy the result into the mod config. The command and the
 * settings screen both go through applica, which bounds the value, sets the option, reads it back
 * and saves the game options. The command also marks the profile as custom and saves the mod
 * config.
 */
package com.cytelor.terrarealis.client;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class TerraRealisRenderDistanceUnlocker {
    private TerraRealisRenderDistanceUnlocker() {}

    public static void registra() {
        // Brigadier rejects values outside MIN_RENDER_CHUNKS..MAX_RENDER_CHUNKS before executes
        // runs, so the handler only sees in-range counts.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommands.literal("renderdistance")
                        .then(ClientCommands.argument("chunks", IntegerArgumentType.integer(TerraRealisConfig.MIN_RENDER_CHUNKS, TerraRealisConfig.MAX_RENDER_CHUNKS))
                                .executes(context -> {
                                    Minecraft client = Minecraft.getInstance();
                                    int chunks = IntegerArgumentType.getInteger(context, "chunks");
                                    applica(client, chunks);
                                    // A hand-picked distance no longer matches a preset, so the
                                    // profile becomes PERSONALIZZATO before the config is saved.
                                    TerraRealisConfig.get().profilo = TerraRealisConfig.Profilo.PERSONALIZZATO;
                                    TerraRealisConfig.salva();
                                    // Reports the effective distance next to the requested one
                                    // because the two can differ.
                                    context.getSource().sendFeedback(Component.literal(
                                            "[Terra Realis] Distanza richiesta: " + chunks + " chunk. Effettiva ora: "
                                                    + client.options.getEffectiveRenderDistance() + " chunk (dipende dal server e dal caricamento)."));
                                    // Brigadier treats 1 as a single successful execution.
                                    return 1;
                                }))));
    }

    public static void applica(Minecraft client, int chunks) {
        // Bounding happens here rather than only in the command, so the slider and profile
        // buttons, which call this directly, pass through the same limitaDistanza step.
        int bounded = TerraRealisConfig.limitaDistanza(chunks);
        client.options.renderDistance().set(bounded);
        // Reads back from the option instead of reusing bounded, so the config holds exactly what
        // the option stored after set.
        TerraRealisConfig.get().distanzaOrizzonteChunk = client.options.renderDistance().get();
        // Saves only the game options; callers save TerraRealisConfig themselves.
        client.options.save();
    }
}
