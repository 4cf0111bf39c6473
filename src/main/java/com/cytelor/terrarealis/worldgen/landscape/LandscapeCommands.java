/*
 * Adds an operator-only `/realis locate <kind>` command that reports the nearest landscape feature
 * of the chosen kind, with a ready-made `/tp` line. `locate` first checks that the world's noise
 * generator has the watershed terrain active. Cave and dungeon kinds go to `locateUnderground`,
 * which scans `SubterraneanPlan` cells in square rings. Every other kind scans the 3×3 block of
 * `WatershedAtlas` regions around the caller, and each branch feeds one shared nearest-so-far
 * record (`distance`, `bx`, `bz`). The winner's height is then read from the atlas column to build
 * the reported Y.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

public final class LandscapeCommands {
    /**
     * Each time the registration callback fires, it builds a fresh tree: a `realis` literal gated
     * on gamemaster permission, with one child literal under `locate` for each kind. Each executor
     * lambda captures its own `kind` string, which `locate` then matches with `equals`.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, context, environment) -> {
            LiteralArgumentBuilder<CommandSourceStack> command = Commands.literal("realis")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
            LiteralArgumentBuilder<CommandSourceStack> locate = Commands.literal("locate");
            for (String kind : new String[]{"citta", "borgo", "fiume", "torrente", "sotterraneo",
                    "vetta", "vulcano", "oceano", "sorgente", "ruscello", "lago", "caverna", "dungeon"}) {
                locate.then(Commands.literal(kind).executes(ctx -> locate(ctx.getSource(), kind)));
            }
            dispatcher.register(command.then(locate));
        });
    }

    /**
     * Returns 1 on success and 0 on failure, as Brigadier result codes. All candidates from the
     * searched basins compete on straight-line horizontal distance from the caller.
     */
    private static int locate(CommandSourceStack source, String kind) {
        ServerLevel level = source.getLevel();
        // Only a `NoiseBasedChunkGenerator` for which `WatershedTerrain.active` holds passes; any
        // other generator fails here, before any atlas lookup.
        if (!(level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator generator)
                || !WatershedTerrain.active(generator)) {
            source.sendFailure(Component.literal("Questo mondo usa il generatore precedente. Crea un nuovo mondo Realistify — Bacini e città."));
            return 0;
        }
        // Flooring rather than casting keeps negative positions in the right block: x = -0.5 gives
        // -1, not 0.
        int ox = (int) Math.floor(source.getPosition().x);
        int oz = (int) Math.floor(source.getPosition().z);
        if (kind.equals("caverna") || kind.equals("dungeon")) return locateUnderground(source, kind, ox, oz);
        WatershedAtlas atlas =
                WatershedAtlas.of(level.getSeed());
        // `floorDiv` maps negative coordinates to the region below. With x = -1 the region is -1,
        // whereas plain integer division would give 0.
        int rx = Math.floorDiv(ox, WatershedAtlas.REGION);
        int rz = Math.floorDiv(oz, WatershedAtlas.REGION);
        int bx = 0;
        int bz = 0;
        // Positive infinity marks "nothing found yet". `bx` and `bz` mean nothing until some
        // candidate replaces it.
        double distance = Double.POSITIVE_INFINITY;
        // Searches only the caller's region and its eight neighbours, so any feature outside those
        // nine basins is never found.
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                WatershedAtlas.Basin basin = atlas.basin(rx + dx, rz + dz);
                if (kind.equals("citta") || kind.equals("borgo")) {
                    for (SettlementPlanner.Town town
                            : SettlementPlanner.towns(level.getSeed(), rx + dx, rz + dz)) {
                        // A town with 7 or more plots counts only as `citta`, and one with fewer
                        // counts only as `borgo`; for example, a 6-plot town is skipped for
                        // `citta`.
                        if ((town.plots() >= 7) != kind.equals("citta")) continue;
                        double d = Math.hypot(town.x() - ox, town.z() - oz);
                        if (d < distance) { distance = d; bx = town.x(); bz = town.z(); }
                    }
                } else if (kind.equals("fiume") || kind.equals("torrente") || kind.equals("sotterraneo")) {
                    var wanted = kind.equals("fiume") ? WatershedAtlas.ReachKind.RIVER
                            : kind.equals("torrente") ? WatershedAtlas.ReachKind.TORRENT
                            : WatershedAtlas.ReachKind.UNDERGROUND;
                    for (int i = 0; i < basin.nodeCount(); i++) {
                        if (basin.reachKind(i) != wanted) continue;
                        int x = basin.riverX(i, .5), z = basin.riverZ(i, .5);
                        var c = atlas.sample(x, z);
                        // An underground reach needs its sampled column to carry an interior
                        // conduit. A surface river or torrent needs a wet column that is not a
                        // lake.
                        boolean ok = kind.equals("sotterraneo")
                                ? (c.conduit() != null && c.conduit().interior())
                                : (c.wet() && !c.lake());
                        if (ok) {
                            double d = Math.hypot(x - ox, z - oz);
                            if (d < distance) { distance = d; bx = x; bz = z; }
                        }
                    }
                } else if (kind.equals("sorgente") || kind.equals("ruscello")) {
                    for (var spring : basin.springs()) {
                        // `sorgente` uses the spring's own coordinates; `ruscello` uses the river
                        // position of the spring's node at parameter .5.
                        int x = kind.equals("sorgente") ? spring.x() : basin.riverX(spring.node(), .5);
                        int z = kind.equals("sorgente") ? spring.z() : basin.riverZ(spring.node(), .5);
                        var c = atlas.sample(x, z);
                        // Springs whose column is dry, a lake or has a finite lava value are
                        // skipped.
                        if (!c.wet() || c.lake() || Double.isFinite(c.lava())) continue;
                        double d = Math.hypot(x - ox, z - oz);
                        if (d < distance) { distance = d; bx = x; bz = z; }
                    }
                } else if (kind.equals("lago")) {
                    for (var lake : basin.lakes()) for (int i : lake.cells()) {
                        int x = basin.worldX(i);
                        int z = basin.worldZ(i);
                        // A lake cell counts only if the sampled column at its world position is
                        // itself a lake.
                        if (!atlas.sample(x, z).lake()) continue;
                        double d = Math.hypot(x - ox, z - oz);
                        if (d < distance) { distance = d; bx = x; bz = z; }
                    }
                } else if (kind.equals("vulcano")) {
                    // Without a volcano, `continue` moves on to the next basin.
                    if (!basin.hasVolcano) continue;
                    double d = Math.hypot(basin.volcanoX() - ox, basin.volcanoZ() - oz);
                    if (d < distance) { distance = d; bx = basin.volcanoX(); bz = basin.volcanoZ(); }
                } else {
                    int best = -1;
                    // `vetta` keeps the node with the highest ground and `oceano` the node with
                    // the lowest. The starting extremes let the first node always win.
                    double local = kind.equals("vetta") ? -Double.MAX_VALUE : Double.MAX_VALUE;
                    for (int i = 0; i < basin.nodeCount(); i++) {
                        double ground = basin.groundAtNode(i);
                        if (kind.equals("fiume") && (basin.catchment(i) < 100 || ground < 70 || ground > 400 || basin.downstream(i) < 0)) continue;
                        double value = kind.equals("vetta") ? ground
                                : kind.equals("oceano") ? ground
                                : Math.hypot(basin.worldX(i) - ox, basin.worldZ(i) - oz);
                        if (kind.equals("vetta") ? value > local : value < local) {
                            local = value;
                            best = i;
                        }
                    }
                    // A basin whose loop selected no node adds no candidate.
                    if (best < 0) continue;
                    int x = basin.worldX(best), z = basin.worldZ(best);
                    if (kind.equals("fiume") && atlas.sample(x, z).speed() <= 0) continue;
                    // Each basin's winner then competes on distance. So `vetta` reports the
                    // nearest of up to nine basin peaks, not the highest one.
                    double d = Math.hypot(x - ox, z - oz);
                    if (d < distance) {
                        distance = d;
                        bx = x;
                        bz = z;
                    }
                }
            }
        }
        // Distance stays infinite only when no branch accepted a candidate in any of the nine
        // basins.
        if (!Double.isFinite(distance)) {
            source.sendFailure(Component.literal("Nessun sito adatto nei nove bacini vicini."));
            return 0;
        }
        var c = atlas.sample(bx, bz);
        // The reported Y is 2 above the highest of ground, water and lava, rounded up. For
        // example, ground 64.3 and water 63 give ceil(64.3) + 2 = 67.
        int y = (int) Math.ceil(Math.max(c.ground(), Math.max(c.water(), c.lava()))) + 2;
        // For underground reaches, Y is moved to 1 above the conduit's water level instead of the
        // surface.
        if (kind.equals("sotterraneo") && c.conduit() != null) y = c.conduit().water() + 1;
        String text = "[Realis] " + kind + ": " + bx + ", " + y + ", " + bz
                + " (" + (int) distance + " blocchi). /tp @s " + bx + " " + y + " " + bz;
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    /**
     * Searches plan cells in square rings of radius 0 to 4 around the caller's cell, keeping the
     * nearest candidate point.
     */
    private static int locateUnderground(CommandSourceStack source, String kind, int ox, int oz) {
        // Only dungeons depend on structure generation; caverns are still located when it is
        // disabled.
        if (kind.equals("dungeon") && !source.getLevel().structureManager().shouldGenerateStructures()) {
            source.sendFailure(Component.literal("La generazione delle strutture è disabilitata in questo mondo."));
            return 0;
        }
        int cx = Math.floorDiv(ox, SubterraneanPlan.CELL), cz = Math.floorDiv(oz, SubterraneanPlan.CELL);
        SubterraneanPlan.Point best = null;
        double distance = Double.POSITIVE_INFINITY;
        for (int radius = 0; radius <= 4; radius++) for (int dz = -radius; dz <= radius; dz++) for (int dx = -radius; dx <= radius; dx++) {
            // Keeps only cells on the ring's border, so each of the 9×9 = 81 cells is visited
            // once. There is no early exit, so a nearer point in an outer ring can still win.
            if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
            SubterraneanPlan.Plan p = SubterraneanPlan.at(source.getLevel().getSeed(), cx + dx, cz + dz);
            // `&&` binds tighter than `||`, so empty plans are skipped for both kinds, and
            // room-less plans only for dungeons.
            if (p.empty() || kind.equals("dungeon") && p.rooms().isEmpty()) continue;
            // A cavern is reported at the plan's entrance, a dungeon at the centre of its first
            // room.
            var at = kind.equals("caverna") ? p.entrance() : p.rooms().getFirst().center();
            double d = Math.hypot(at.x() - ox, at.z() - oz);
            if (d < distance) { best = at; distance = d; }
        }
        if (best == null) {
            source.sendFailure(Component.literal("Nessun sito montuoso adatto entro quattro celle vicine."));
            return 0;
        }
        // One block is added to the point's Y in both the message and the teleport command.
        String text = "[Realis] " + kind + ": " + best.x() + ", " + (best.y() + 1) + ", " + best.z()
                + ". /tp @s " + best.x() + " " + (best.y() + 1) + " " + best.z();
        source.sendSuccess(() -> Component.literal(text), false);
        return 1;
    }

    private LandscapeCommands() {}
}
