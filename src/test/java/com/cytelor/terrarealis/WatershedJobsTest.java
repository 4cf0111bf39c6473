/*
 * Runs a second game, started in its own temporary folder with the default world type and the
 * shared seed, and checks the watershed world against WatershedAtlas. It covers the spawn column,
 * /realis locate answers, built rivers, springs, caves and town paving, biome feature lists, tree
 * crowns, sea-floor sediment, native spawning, the altar round trip and the horizon radius. The
 * ordered tests share static state: start() fills g, level, atlas and spawn, and the order-2 test
 * fills found, which the order-3 test reads. Tests without @Order run after the ordered ones. The
 * two order-7 tests start the shared GameFixture game, which can take over as the current game, so
 * stop() only stops g while it is still current.
 */
package com.cytelor.terrarealis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.cytelor.terrarealis.client.TerraRealisConfig;
import com.cytelor.terrarealis.client.TerraRealisInfiniteHorizonRenderer;
import com.cytelor.terrarealis.worldgen.landscape.SettlementPlanner;
import com.cytelor.terrarealis.worldgen.landscape.SubterraneanPlan;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.mojang.serialization.Lifecycle;

import net.fabricmc.loader.standin.StandinLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.standin.StandinGame;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.WorldgenData;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Issue 9 and jobs 26, 33, 35-39 on one world made from the mod's watershed preset (structures on). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WatershedJobsTest {
    static StandinGame g;
    static ServerLevel level;
    static WatershedAtlas atlas;
    static BlockPos spawn;
    /**
     * Captures the kind word and three signed integers from a "[Realis] kind: x, y, z" line of the
     * locate output.
     */
    static final Pattern FOUND = Pattern.compile("\\[Realis\\] (\\w+): (-?\\d+), (-?\\d+), (-?\\d+)");
    /**
     * Written by the order-2 locate test and read by the order-3 test, which gets null for any
     * kind that was never found.
     */
    static final Map<String, BlockPos> found = new HashMap<>();

    @BeforeAll
    static void start() throws Exception {
        Path dir = Files.createTempDirectory("terra-realis-watershed-jobs");
        // Pointing the game directory at a fresh folder keeps g's files apart from those of the
        // shared game.
        System.setProperty(StandinLoader.GAME_DIR_PROPERTY, dir.toString());
        // No preset named: the world type the console starts by default, the mod's (listed in the tag minecraft:normal).
        g = StandinGame.start(dir.resolve("world"), GameFixture.SEED, null);
        level = g.server.overworld();
        // Built from the level's own seed, so atlas samples describe this world's columns.
        atlas = WatershedAtlas.of(level.getSeed());
        spawn = level.getRespawnData().pos();
        GameFixture.console(g, "op on");
    }

    @AfterAll
    static void stop() {
        // Skipped when another game has become current, for instance after the order-7 tests have
        // started the shared game.
        if (StandinGame.current() == g) g.stop();
    }

    static String says(String... lines) {
        return String.join("\n", GameFixture.console(g, lines));
    }

    /**
     * Looks at depth + 1 blocks, from top down to depth below it, so depth 6 checks seven blocks.
     */
    static boolean wet(BlockPos top, int depth) {
        for (int y = 0; y <= depth; y++) if (!level.getBlockState(top.below(y)).getFluidState().isEmpty()) return true;
        return false;
    }

    /**
     * A single tick follows the teleport before callers read the world round the point.
     */
    static void visit(BlockPos p) {
        GameFixture.console(g, "tp " + p.getX() + " " + p.getY() + " " + p.getZ(), "tick 1");
    }

    @Test
    @Order(1)
    void stableWorldSpawnsOnDryInlandGroundOverWatershedTerrain() {
        assertEquals(Lifecycle.stable(), g.lifecycle, "no experimental warning");
        // The height of 2304 from -512 puts the highest buildable Y at 1791.
        assertEquals(-512, level.getMinY());
        assertEquals(2304, level.getHeight());
        WatershedAtlas.Column col = atlas.sample(spawn.getX(), spawn.getZ());
        // The spawn column must be neither wet nor volcanic in the atlas.
        assertFalse(col.wet() || col.volcanic(), "dry spawn column");
        assertTrue(col.ground() > 63, "inland, above the sea: " + col.ground());
        BlockState floor = level.getBlockState(spawn.below());
        assertTrue(floor.isSolid() && floor.getFluidState().isEmpty(), "stands on " + floor);
        assertTrue(level.getBlockState(spawn).getFluidState().isEmpty());
        // Terrain follows the atlas: bedrock floor, deepslate deep down, ground where the atlas puts it.
        int near = 0;
        // A 5x5 grid with a step of 4 round the spawn gives 25 columns.
        for (int dx = -8; dx <= 8; dx += 4) for (int dz = -8; dz <= 8; dz += 4) {
            int x = spawn.getX() + dx, z = spawn.getZ() + dz;
            WatershedAtlas.Column c = atlas.sample(x, z);
            assertTrue(level.getBlockState(new BlockPos(x, -512, z)).is(Blocks.BEDROCK));
            assertTrue(level.getBlockState(new BlockPos(x, -300, z)).is(Blocks.DEEPSLATE));
            int ground = (int) Math.floor(c.ground());
            // A column matches when the block two below the atlas ground is not air and the block
            // four above is not solid; up to five of the 25 may fail the test.
            if (!level.getBlockState(new BlockPos(x, ground - 2, z)).isAir() && !level.getBlockState(new BlockPos(x, ground + 4, z)).isSolid()) near++;
        }
        assertTrue(near >= 20, "surface at atlas ground in " + near + "/25 columns");
    }

    @Test
    @Order(2)
    void locateAnswersEachKindWithWhatItNames() {
        // The spawn column's ground is the height that a peak answer must exceed.
        WatershedAtlas.Column home = atlas.sample(spawn.getX(), spawn.getZ());
        for (String kind : List.of("citta", "borgo", "fiume", "torrente", "sotterraneo", "vetta", "vulcano", "oceano",
                "sorgente", "ruscello", "lago", "caverna", "dungeon")) {
            // Each query starts again from the spawn, so every search has the same origin.
            GameFixture.console(g, "tp " + (spawn.getX() + 0.5) + " " + spawn.getY() + " " + (spawn.getZ() + 0.5));
            String out = says("/realis locate " + kind);
            Matcher m = FOUND.matcher(out);
            // No coordinate in the answer is allowed only when one of the two refusal messages is
            // printed; that kind is then skipped.
            if (!m.find()) {
                assertTrue(out.contains("Nessun sito adatto nei nove bacini vicini.")
                        || out.contains("Nessun sito montuoso adatto entro quattro celle vicine."), kind + ": " + out);
                continue;
            }
            assertEquals(kind, m.group(1));
            BlockPos p = new BlockPos(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
            assertTrue(out.contains("/tp @s " + p.getX() + " " + p.getY() + " " + p.getZ()), out);
            found.put(kind, p);
            WatershedAtlas.Column c = atlas.sample(p.getX(), p.getZ());
            // Only kinds with a column property are checked; citta, borgo, caverna and dungeon
            // fall through to default.
            switch (kind) {
                case "fiume", "torrente", "sorgente", "ruscello" -> assertTrue(c.wet() && !c.lake(), kind + " is running water " + c);
                case "lago" -> assertTrue(c.lake(), "lake " + c);
                case "vulcano" -> assertTrue(c.volcanic(), "volcano " + c);
                case "vetta" -> assertTrue(c.ground() > home.ground(), "peak above the spawn " + c);
                case "oceano" -> assertTrue(c.ground() < 63 && c.wet(), "sea floor " + c);
                case "sotterraneo" -> assertTrue(c.conduit() != null, "conduit " + c);
                default -> {
                }
            }
            if (kind.equals("citta") || kind.equals("borgo") || kind.equals("fiume") || kind.equals("torrente")
                    || kind.equals("vetta") || kind.equals("vulcano") || kind.equals("oceano") || kind.equals("sorgente")
                    || kind.equals("ruscello") || kind.equals("lago")) {
                // The expected Y is two above the ceiling of the highest of ground, water and, if
                // finite, lava: with ground 70.2, water 71.5 and lava NaN, the maximum is 71.5,
                // its ceiling 72, giving Y 74.
                assertEquals((int) Math.ceil(Math.max(c.ground(), Math.max(c.water(), Double.isFinite(c.lava()) ? c.lava() : c.ground()))) + 2, p.getY(), kind);
            }
        }
        // The next test reads these four kinds from found.
        assertTrue(found.containsKey("fiume") && found.containsKey("sorgente") && found.containsKey("citta") && found.containsKey("caverna"), "" + found.keySet());
    }

    @Test
    @Order(3)
    void riversSpringsCavesAndTownsAreBuiltWhereTheAtlasPutsThem() {
        BlockPos river = found.get("fiume");
        visit(river);
        // A river reported at Y 74 is checked from Y 72 down to 66.
        assertTrue(wet(river.below(2), 6), "river water at " + river);
        BlockPos spring = found.get("sorgente");
        visit(spring);
        assertTrue(wet(spring.below(2), 6), "spring water at " + spring);
        BlockPos cave = found.get("caverna");
        visit(cave);
        // Either the reported block or the one beneath it must be air.
        assertTrue(level.getBlockState(cave.below()).isAir() || level.getBlockState(cave).isAir(), "cave mouth open at " + cave);
        BlockPos town = found.get("citta");
        visit(town);
        Set<net.minecraft.world.level.block.Block> paving = Set.of(Blocks.STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS, Blocks.COBBLESTONE,
                Blocks.MOSSY_COBBLESTONE, Blocks.GRAVEL, Blocks.DIRT_PATH, Blocks.SMOOTH_STONE, Blocks.STONE_BRICK_SLAB);
        int paved = 0;
        // A 5x5 grid with a step of 2 within 4 blocks of the centre, scanning from six below to
        // one above the reported Y; the break counts each column once, at its first paving block.
        for (int dx = -4; dx <= 4; dx += 2) for (int dz = -4; dz <= 4; dz += 2) for (int y = town.getY() - 6; y <= town.getY() + 1; y++) {
            if (paving.contains(level.getBlockState(town.offset(dx, y - town.getY(), dz)).getBlock())) {
                paved++;
                break;
            }
        }
        // At least 15 of the 25 columns must be paved.
        assertTrue(paved >= 15, "plaza paved in " + paved + "/25 columns at " + town);
    }

    @Test
    void aCaveCellWithoutRoomsKeepsItsCavesWhereOnlyTheDroppedRoomsWouldMeetWater() {
        int cell = 0;
        while (Math.floorMod(WatershedAtlas.hash(GameFixture.SEED + 1801L, cell, 0), 4) == 0) cell++;
        long salt = WatershedAtlas.hash(GameFixture.SEED + 1801L, cell, 0);
        // Each offset is the salt mod 33 minus 16, so from -16 to 16; x is shifted by the cell
        // width plus 256, z by 256, with z using the salt's bits from 8 up.
        int x0 = cell * SubterraneanPlan.CELL + 256 + Math.floorMod(salt, 33) - 16, z0 = 256 + Math.floorMod(salt >>> 8, 33) - 16;
        // Deep dry ground within 146 blocks of the entrance (every cave and chamber); water beyond, where the rooms would lie.
        SettlementPlanner.Surface terrain = (x, z) -> new WatershedAtlas.Column(1000, Math.max(Math.abs(x - x0), Math.abs(z - z0)) > 146
                ? 1100 : Double.NEGATIVE_INFINITY, 0, 0, 0, 0, false, false, Double.NaN, 15, 0.5);
        SubterraneanPlan.Plan plan = SubterraneanPlan.plan(GameFixture.SEED, cell, 0, terrain);
        assertFalse(plan.empty(), "caves kept");
        // The caves remain while rooms and corridors are all dropped.
        assertTrue(plan.rooms().isEmpty() && plan.corridors().isEmpty());
    }

    static PlacedFeature placed(String id) {
        // Reads the placed feature from the worldgen registries that WorldgenData currently holds.
        return WorldgenData.current().placedFeatures().getValue(Identifier.parse(id));
    }

    static Biome biome(String id) {
        return WorldgenData.current().biome(Identifier.parse(id)).value();
    }

    /** The biome the generator gives the column (no chunk is generated). */
    static String biomeId(BlockPos p) {
        // Asks the generator's biome source at Y 64 for the column, and gives an empty string when
        // the biome has no key.
        return level.getChunkSource().getGenerator().getBiome(level.getChunkSource().randomState(), p.getX(), 64, p.getZ())
                .unwrapKey().map(k -> k.identifier().toString()).orElse("");
    }

    /** Chunk-centre columns near the spawn (rings out to 4096 blocks) that pass the test, at most n. */
    static List<BlockPos> sites(int n, java.util.function.Predicate<BlockPos> test) {
        List<BlockPos> out = new java.util.ArrayList<>();
        // The centre of the spawn's chunk: a spawn X of -5 gives -5 >> 4 = -1, so -16 + 8 = -8.
        int cx = (spawn.getX() >> 4) * 16 + 8, cz = (spawn.getZ() >> 4) * 16 + 8;
        for (int r = 0; r <= 4096 && out.size() < n; r += 16) for (int dx = -r; dx <= r && out.size() < n; dx += 16) for (int dz = -r; dz <= r && out.size() < n; dz += 16) {
            // The loops scan the whole square, but only cells on its border (Chebyshev distance
            // exactly r) are tested, so rings are visited nearest first; ring 16 yields 8 centres.
            if (Math.max(Math.abs(dx), Math.abs(dz)) == r && test.test(new BlockPos(cx + dx, 0, cz + dz))) out.add(new BlockPos(cx + dx, 0, cz + dz));
        }
        return out;
    }

    @Test
    @Order(4)
    void monumentalTreesSedimentAndVentsAreListedInTheirBiomesAndSedimentIsPlaced() {
        PlacedFeature arbor = placed("terra_realis:arbor_monumentalis"), sediment = placed("terra_realis:sedimento_abissale"),
                vent = placed("terra_realis:fumarola_idrotermale");
        // Monumental trees need humidity >= 0.6, >= 8 degrees and wooded cover: the watershed gives that to forest and jungle.
        for (String b : List.of("minecraft:forest", "minecraft:jungle")) assertTrue(biome(b).getGenerationSettings().hasFeature(arbor), b);
        for (String b : List.of("minecraft:ocean", "minecraft:warm_ocean", "minecraft:frozen_ocean", "terra_realis:ocean_abyss")) {
            assertTrue(biome(b).getGenerationSettings().hasFeature(sediment), b);
        }
        // Vents go to deep oceans and the abyss only (their placement: ventsRiseFromDeepOceanFloors).
        for (String b : List.of("minecraft:deep_ocean", "terra_realis:ocean_abyss")) assertTrue(biome(b).getGenerationSettings().hasFeature(vent), b);
        assertFalse(biome("minecraft:ocean").getGenerationSettings().hasFeature(vent));

        // A trunk of 12+ logs (vanilla trees here are at most 10) in forest chunks where the site rules allow one.
        var generator = level.getChunkSource().getGenerator();
        // Candidates must both lie in a forest or jungle biome and pass the mod's tree-site rule.
        List<BlockPos> woods = sites(40, p -> Set.of("minecraft:forest", "minecraft:jungle").contains(biomeId(p))
                && com.cytelor.terrarealis.worldgen.biotic.LandscapeEcology.treeSite(level, generator, p, true));
        boolean tree = false;
        BlockPos trunk = null;
        for (BlockPos site : woods) {
            // Scans the 16x16 columns round each candidate; every loop stops once a tree is found.
            for (int x = site.getX() - 8; x < site.getX() + 8 && !tree; x++) for (int z = site.getZ() - 8; z < site.getZ() + 8 && !tree; z++) {
                int top = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z), run = 0;
                for (int y = top; y > top - 40 && !tree; y--) {
                    BlockState st = level.getBlockState(new BlockPos(x, y, z));
                    // Going down from the top of the motion-blocking heightmap, consecutive oak or
                    // spruce logs are counted and the run resets on any other block.
                    run = st.is(Blocks.OAK_LOG) || st.is(Blocks.SPRUCE_LOG) ? run + 1 : 0;
                    tree = run >= 12;
                    // The trunk position is the twelfth log counted going down, that is, the
                    // lowest block of the qualifying run.
                    if (tree) trunk = new BlockPos(x, y, z);
                }
            }
            if (tree) break;
        }
        assertTrue(tree, "a monumental tree in " + woods);
        // Issue 30: once the chunks round it are generated and their scheduled ticks have run, random ticks leave its crown
        // (but for a few torn-edge leaves that touch neither leaf nor log).
        Iterable<BlockPos> crown = BlockPos.betweenClosed(trunk.offset(-16, -8, -16), trunk.offset(16, 40, 16));
        // Reading every state in the 33x49x33 box loads its chunks, and the 20 ticks that follow
        // let their scheduled ticks run.
        crown.forEach(level::getBlockState);
        GameFixture.console(g, "tick 20");
        int leaves = 0, kept = 0;
        for (BlockPos p : crown) {
            BlockState st = level.getBlockState(p);
            if (!st.is(net.minecraft.tags.BlockTags.LEAVES)) continue;
            leaves++;
            st.randomTick(level, p.immutable(), level.getRandom());
            // Block states are shared instances, so an unchanged leaf leaves the same object in
            // place.
            if (level.getBlockState(p) == st) kept++;
        }
        // For example, 300 leaves need more than 294 kept.
        assertTrue(leaves > 200 && kept > leaves * 0.98, kept + " of " + leaves + " leaves kept round " + trunk);

        // Sediment (packed mud) on shallow ocean floors, in one area of generated chunks.
        List<BlockPos> seas = sites(1, p -> Set.of("minecraft:ocean", "minecraft:warm_ocean").contains(biomeId(p))
                && atlas.sample(p.getX(), p.getZ()).ground() > -38 && atlas.sample(p.getX(), p.getZ()).ground() < 50);
        assertFalse(seas.isEmpty(), "shallow sea near the spawn");
        BlockPos sea = seas.getFirst();
        // Visiting at Y 80 brings the chunks round the site into the world before the search.
        visit(new BlockPos(sea.getX(), 80, sea.getZ()));
        int mud = 0, columns = 0;
        // A 128x128 area, where only ocean and warm-ocean columns are counted.
        for (int x = sea.getX() - 64; x < sea.getX() + 64; x++) for (int z = sea.getZ() - 64; z < sea.getZ() + 64; z++) {
            if (!Set.of("minecraft:ocean", "minecraft:warm_ocean").contains(biomeId(new BlockPos(x, 0, z)))) continue;
            columns++;
            int floor = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR, x, z);
            // Checks the three blocks from two below the ocean-floor heightmap value up to that
            // value.
            for (int y = floor - 2; y <= floor; y++) {
                BlockState st = level.getBlockState(new BlockPos(x, y, z));
                if (st.is(Blocks.PACKED_MUD)) mud++;
            }
        }
        // A single packed-mud block anywhere in the area is enough.
        assertTrue(mud > 0, "abyssal sediment on the sea floor in " + columns + " ocean columns at " + sea);
    }

    @Test
    @Order(7)
    void ventsRiseFromDeepOceanFloors() {
        // The watershed's abyss lies below -60, under the vents' band of floors (-40..52); the world a player starts with
        // --preset minecraft:normal (the shared one) has deep oceans where its floor lies in that band.
        ServerLevel sea = GameFixture.game().server.overworld();
        var generator = sea.getChunkSource().getGenerator();
        BlockPos home = sea.getRespawnData().pos(), vent = null;
        int cx = (home.getX() >> 4) * 16 + 8, cz = (home.getZ() >> 4) * 16 + 8;
        // The same nearest-first ring search as sites(), out to 2048 blocks and keeping only
        // deep-ocean biomes.
        for (int r = 0; r <= 2048 && vent == null; r += 16) for (int dx = -r; dx <= r && vent == null; dx += 16) for (int dz = -r; dz <= r && vent == null; dz += 16) {
            int x = cx + dx, z = cz + dz;
            if (Math.max(Math.abs(dx), Math.abs(dz)) != r
                    || !generator.getBiome(sea.getChunkSource().randomState(), x, 64, z).is(net.minecraft.tags.BiomeTags.IS_DEEP_OCEAN)) continue;
            // The console line goes to the shared game, bringing the chunk round the candidate in
            // before its floor is read.
            GameFixture.console("tp " + x + " 80 " + z, "tick 1");
            for (int bx = x - 8; bx < x + 8 && vent == null; bx++) for (int bz = z - 8; bz < z + 8 && vent == null; bz++) {
                int top = sea.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR, bx, bz);
                // Scans the seven blocks under each column's ocean-floor height, keeping the last
                // magma block found in that column.
                for (int y = top - 7; y < top; y++) if (sea.getBlockState(new BlockPos(bx, y, bz)).is(Blocks.MAGMA_BLOCK)) vent = new BlockPos(bx, y, bz);
            }
        }
        assertTrue(vent != null, "a hydrothermal vent's magma on a deep ocean floor near the spawn");
        // The block above the magma must be water and the magma no higher than 52.
        assertTrue(sea.getBlockState(vent.above()).is(Blocks.WATER) && vent.getY() <= 52, "under the sea: " + vent);
    }

    @Test
    @Order(5)
    void nativeFaunaSpawnsInTheModBiomes() {
        List<EntityType<?>> valley = biome("terra_realis:alluvial_valley").getMobSettings().getMobs(MobCategory.CREATURE).stream()
                .map(MobSpawnSettings.SpawnerData::type).toList();
        assertTrue(valley.contains(net.minecraft.world.entity.EntityTypes.HORSE), "" + valley);
        // The nearest mod land biome with native fauna; wait there for natural spawning.
        BlockPos site = null;
        Biome modBiome = null;
        // Rings every 128 blocks out to 6144; the break leaves the innermost loop, and the site
        // checks in the outer loops end the search.
        for (int r = 0; r <= 6144 && site == null; r += 128) for (int dx = -r; dx <= r && site == null; dx += 128) for (int dz = -r; dz <= r; dz += 128) {
            if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
            BlockPos p = spawn.offset(dx, 0, dz);
            String id = biomeId(p);
            if (id.equals("terra_realis:alluvial_valley") || id.equals("terra_realis:highlands") || id.equals("terra_realis:alpine_peaks")) {
                site = p;
                modBiome = biome(id);
                break;
            }
        }
        assertTrue(site != null, "a mod land biome near the spawn");
        List<EntityType<?>> natives = modBiome.getMobSettings().getMobs(MobCategory.CREATURE).stream().map(MobSpawnSettings.SpawnerData::type).toList();
        WatershedAtlas.Column c = atlas.sample(site.getX(), site.getZ());
        // The player stands two blocks above the atlas ground of the chosen column.
        visit(new BlockPos(site.getX(), (int) Math.ceil(c.ground()) + 2, site.getZ()));
        Entity native_ = null;
        // Up to six rounds of 400 ticks (2400 ticks in all), ending after the first round that
        // finds a native creature.
        for (int i = 0; i < 6 && native_ == null; i++) {
            GameFixture.console(g, "tick 400");
            for (Entity e : level.getAllEntities()) {
                // The biome is compared by identity with the registry value found above, so only a
                // creature inside that biome counts.
                if (natives.contains(e.getType()) && level.getBiome(e.blockPosition()).value() == modBiome) native_ = e;
            }
        }
        assertTrue(native_ != null, "native fauna " + natives + " spawned near " + site);
    }

    @Test
    @Order(6)
    void altarTakesThePlayerToParadiseAndBack() {
        int x = spawn.getX() + 3, z = spawn.getZ();
        // The heightmap height is the first position above the top blocking block, so the altar
        // sits on the surface three blocks east of the spawn.
        BlockPos altar = new BlockPos(x, level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z), z);
        level.setBlock(altar, com.cytelor.terrarealis.block.RegistrumFabricae.ALTAR_OF_ASCENSION.defaultBlockState(), 3);
        // The inventory is cleared so the altar is used with an empty hand.
        g.player().getInventory().clearContent();
        GameFixture.console(g, "tp " + (spawn.getX() + 0.5) + " " + altar.getY() + " " + (spawn.getZ() + 0.5));
        String out = says("useon " + altar.getX() + " " + altar.getY() + " " + altar.getZ() + " up");
        assertEquals(com.cytelor.terrarealis.worldgen.RegistrumDimensionum.PARADISE_LEVEL, g.player().level().dimension(), out);
        BlockPos there = g.player().blockPosition().below();
        // Using the block under the player's feet in the paradise is expected to bring them back
        // to the overworld.
        out = says("useon " + there.getX() + " " + there.getY() + " " + there.getZ() + " up");
        assertEquals(net.minecraft.world.level.Level.OVERWORLD, g.player().level().dimension(), out);
        // Back means within a Manhattan distance of 48 from the altar column, taken at the
        // player's own Y.
        assertTrue(g.player().blockPosition().distManhattan(new BlockPos(x, g.player().getBlockY(), z)) < 48, "back near the altar: " + g.player().blockPosition());
    }

    @Test
    @Order(6)
    void horizonClientAsksAndTheServerAnswersForTheRadiusAsked() {
        // With the default settings the client asks for distanzaLODChunk * 16 blocks and the server echoes that radius.
        int asked = TerraRealisConfig.get().distanzaLODChunk * 16;
        visit(spawn.above(2));
        // Ticks one at a time until a radius arrives, for at most 110 ticks.
        for (int i = 0; i < 110 && TerraRealisInfiniteHorizonRenderer.visibleRadius() == 0; i++) g.tick(1);
        assertTrue(asked > 0);
        assertEquals(asked, TerraRealisInfiniteHorizonRenderer.visibleRadius(), "the mesh of the asked radius arrived within 100 ticks");
    }

    @Test
    @Order(7)
    void locateInAnotherPresetNamesTheOlderGenerator() {
        // Starting the shared game makes it current, so the said() lines below run there, on its
        // preset rather than on the watershed one.
        GameFixture.game();
        assertTrue(GameFixture.said("op on", "/realis locate fiume").contains("Questo mondo usa il generatore precedente"));
    }
}
