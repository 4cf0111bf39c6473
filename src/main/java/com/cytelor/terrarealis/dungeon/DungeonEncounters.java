/*
 * Runs the puzzle and keeper encounter of each six-room watershed dungeon. Generation places three
 * runes and a lectern in room 2, and a themed floor and a lodestone in boss room 5, at positions
 * recomputed from the plan whenever needed. Block-use events advance the rune sequence and summon
 * the keeper through the saved DungeonProgress entry, keyed by the entrance. A per-level tick
 * restores fixtures, respawns the keeper under its stored UUID and plays a 60-tick animation
 * before filling the reward coffer. Two per-level maps hold only transient state, so after a
 * restart a pending reward is re-queued from the saved entry.
 */
package com.cytelor.terrarealis.dungeon;

import com.cytelor.terrarealis.worldgen.landscape.SubterraneanPlan;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

/** Rune puzzle, keeper encounter and one-time reward for watershed dungeons. */
public final class DungeonEncounters {

    /**
     * Rune index i is placed at fixture i of room 2 and is the value order() shuffles, so the
     * array order binds each clue name to a block.
     */
    public static final Block[] RUNES = {Blocks.AMETHYST_BLOCK, Blocks.COPPER_BLOCK.waxed().unaffected(),
            Blocks.LAPIS_BLOCK};
    /**
     * Per level, counts consecutive once-per-second checks in which a dungeon's summoned keeper
     * was not found; weak keys let an unloaded level be dropped.
     */
    private static final Map<ServerLevel, Map<String, Integer>> MISSING = new WeakHashMap<>();
    private record Arrival(SubterraneanPlan.Plan plan, long started) {}
    /**
     * Per level, reward animations in progress, keyed by dungeon key, each with the game time it
     * started.
     */
    private static final Map<ServerLevel, Map<String, Arrival>> ARRIVALS = new WeakHashMap<>();

    /**
     * Dungeon identity for saved progress, e.g. entrance (120, -40) gives "120:-40".
     */
    public static String key(SubterraneanPlan.Plan p) { return p.entrance().x() + ":" + p.entrance().z(); }

    /**
     * A stored aspect id of 0 or more wins. With no keeper summoned yet, the aspect follows the
     * salt. An entry that has a keeper but no stored aspect falls back to STONE.
     */
    public static KeeperAspect aspect(DungeonProgress.Entry e, SubterraneanPlan.Plan p) {
        return e.aspect() >= 0 ? KeeperAspect.fromId(e.aspect()) :
                e.boss().isEmpty() ? KeeperAspect.forSalt(p.salt()) : KeeperAspect.STONE;
    }

    /**
     * Fisher-Yates shuffle of the three rune indices seeded by salt, so the clue and the press
     * check get the same sequence for one dungeon; j is drawn from 0..2 for i=2, then from 0..1
     * for i=1.
     */
    public static int[] order(long salt) {
        int[] order = {0, 1, 2};
        Random rng = new Random(salt);
        for (int i = 2; i > 0; i--) {
            int j = rng.nextInt(i + 1);
            int v = order[i];
            order[i] = order[j];
            order[j] = v;
        }
        return order;
    }

    /**
     * Scans the quadrants in the order (+x,+z), (+x,-z), (-x,+z), (-x,-z), each from the corner
     * inward, and keeps points at least 3 blocks from every corridor, one block above the floor.
     * The scan is fixed, so generation, clicks, break protection and restoration all get the same
     * positions. Throws if fewer than count fit.
     */
    public static List<BlockPos> fixtures(SubterraneanPlan.Plan p, int roomIndex, int count) {
        SubterraneanPlan.Room room = p.rooms().get(roomIndex);
        List<BlockPos> result = new ArrayList<>();
        for (int sx : new int[]{1, -1}) for (int sz : new int[]{1, -1}) {
            for (int dx = room.radius() - 2; dx >= 2; dx--) for (int dz = room.radius() - 2; dz >= 2; dz--) {
                int x = room.center().x() + dx * sx, z = room.center().z() + dz * sz;
                if (p.corridors().stream().anyMatch(t -> t.distance(x, z) < 3.0)) continue;
                // The outermost column of both -x quadrants is never used.
                if (sx < 0 && dx == room.radius() - 2) continue;
                // Skips the (+x,-z) corner, which in room 5 is rewardPos, so the lodestone never
                // takes the coffer spot.
                if (sx > 0 && sz < 0 && dx == room.radius() - 2 && dz == room.radius() - 2) continue;
                result.add(new BlockPos(x, room.center().y() + 1, z));
                if (result.size() == count) return List.copyOf(result);
            }
        }
        throw new IllegalStateException("Dungeon has no accessible puzzle fixture space");
    }

    /**
     * Called per generated chunk; put() drops blocks outside this chunk, so each chunk writes only
     * its share of the boss floor and fixtures.
     */
    public static void furnish(WorldGenLevel level, ChunkAccess chunk, SubterraneanPlan.Plan p) {
        KeeperAspect theme = KeeperAspect.forSalt(p.salt());
        SubterraneanPlan.Room room = p.rooms().get(5);
        for (int dx = -room.radius() + 1; dx < room.radius(); dx++) for (int dz = -room.radius() + 1; dz < room.radius(); dz++) {
            double distance = Math.hypot(dx, dz);
            // Only points within radius-1 of the center are floored, giving a disk.
            if (distance > room.radius() - 1) continue;
            Block material = switch (theme) {
                case STONE -> Blocks.POLISHED_ANDESITE;
                case EMBER -> Blocks.POLISHED_BLACKSTONE;
                case TIDE -> Blocks.PRISMARINE;
            };
            // Distances in [4,5) form a chiseled ring; the lanterns at (±3,±3), about 4.24 out,
            // lie on that ring and replace it there.
            if (distance >= 4.0 && distance < 5.0) material = switch (theme) {
                case STONE -> Blocks.CHISELED_STONE_BRICKS;
                case EMBER -> Blocks.CHISELED_POLISHED_BLACKSTONE;
                case TIDE -> Blocks.DARK_PRISMARINE;
            };
            if (Math.abs(dx) == 3 && Math.abs(dz) == 3) material = Blocks.SEA_LANTERN;
            put(level, chunk, new BlockPos(room.center().x() + dx, room.center().y(),
                    room.center().z() + dz), material);
        }
        // Fixtures 0-2 get RUNES in array order and fixture 3 gets the lectern; the lodestone
        // takes the first fixture of room 5.
        List<BlockPos> runes = fixtures(p, 2, 4);
        for (int i = 0; i < 3; i++) put(level, chunk, runes.get(i), RUNES[i]);
        put(level, chunk, runes.get(3), Blocks.LECTERN);
        put(level, chunk, fixtures(p, 5, 1).getFirst(), Blocks.LODESTONE);
    }

    private static void put(WorldGenLevel l, ChunkAccess c, BlockPos pos, Block b) {
        // Shifting by 4 is floor division by 16, so negative coordinates map correctly, e.g. x=-1
        // gives chunk -1.
        if (pos.getX() >> 4 == c.getPos().x() && pos.getZ() >> 4 == c.getPos().z())
            l.setBlock(pos, b.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
    }

    /**
     * The (+x,-z) corner two blocks in from the boss room edge, one above the floor; radius 7
     * gives offset (+5, +1, -5) from the center.
     */
    public static BlockPos rewardPos(SubterraneanPlan.Plan p) {
        SubterraneanPlan.Room r = p.rooms().get(5);
        int n = r.radius() - 2;
        return new BlockPos(r.center().x() + n, r.center().y() + 1, r.center().z() - n);
    }

    /**
     * Rebuilds the plan of the cell holding the position. Returns null unless structures are
     * enabled, the generator uses watershed terrain and the plan has six rooms, since rooms 2 and
     * 5 are indexed directly.
     */
    private static SubterraneanPlan.Plan plan(ServerLevel l, BlockPos at) {
        if (!l.structureManager().shouldGenerateStructures()) return null;
        if (l.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator g
                && WatershedTerrain.active(g)) {
            SubterraneanPlan.Plan p = SubterraneanPlan.at(l.getSeed(),
                    Math.floorDiv(at.getX(), SubterraneanPlan.CELL),
                    Math.floorDiv(at.getZ(), SubterraneanPlan.CELL));
            return p.rooms().size() == 6 ? p : null;
        }
        return null;
    }

    public static void register() {
        // Only main-hand server clicks on a fixture-type block inside a dungeon plan reach
        // interact; the click is consumed only when interact handled it.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (!(level instanceof ServerLevel l) || hand != InteractionHand.MAIN_HAND)
                return InteractionResult.PASS;
            Block block = level.getBlockState(hit.getBlockPos()).getBlock();
            if (block != Blocks.LECTERN && block != Blocks.LODESTONE &&
                    Arrays.stream(RUNES).noneMatch(b -> b == block))
                return InteractionResult.PASS;
            SubterraneanPlan.Plan p = plan(l, hit.getBlockPos());
            if (p == null) return InteractionResult.PASS;
            return interact(l, player, p, hit.getBlockPos()) ? InteractionResult.SUCCESS
                    : InteractionResult.PASS;
        });
        // Non-creative players cannot break blocks at fixture positions; the same block types
        // elsewhere, even inside the dungeon, break normally.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, entity) -> {
            if (player.isCreative() || !(level instanceof ServerLevel server)) return true;
            Block block = state.getBlock();
            if (block != Blocks.LECTERN && block != Blocks.LODESTONE &&
                    Arrays.stream(RUNES).noneMatch(b -> b == block)) return true;
            SubterraneanPlan.Plan p = plan(server, pos);
            if (p == null) return true;
            boolean fixture = fixtures(p, 2, 4).contains(pos) || fixtures(p, 5, 1).contains(pos);
            if (fixture) message(player, Component.translatable("dungeon.terra_realis.protected"), true);
            return !fixture;
        });
        ServerTickEvents.END_LEVEL_TICK.register(DungeonEncounters::tick);
    }

    /**
     * Returns true when pos is one of the dungeon's fixtures: the lectern (fixture 3 of room 2)
     * gives the clue, runes 0-2 advance the stored sequence, and the lodestone reports state or
     * summons.
     */
    public static boolean interact(ServerLevel l, Player player, SubterraneanPlan.Plan p, BlockPos pos) {
        DungeonProgress data = DungeonProgress.get(l);
        String key = key(p);
        DungeonProgress.Entry e = data.entry(key);
        List<BlockPos> fixtures = fixtures(p, 2, 4);
        int rune = fixtures.indexOf(pos);
        if (rune == 3) {
            int[] sequence = order(p.salt());
            message(player, Component.translatable("dungeon.terra_realis.clue",
                    runeName(sequence[0]), runeName(sequence[1]), runeName(sequence[2])), false);
            message(player, Component.translatable("dungeon.terra_realis.tactics." +
                    aspect(e, p).key()), false);
            return true;
        }
        if (rune >= 0) {
            // press checks this rune against the salted order and returns the new entry, which is
            // saved before the feedback reads it.
            DungeonProgress.Entry next = e.press(rune, order(p.salt()));
            data.put(key, next);
            message(player, Component.translatable(next.solved() ? "dungeon.terra_realis.solved"
                    : "dungeon.terra_realis.progress", next.step()), true);
            // Pitch rises with progress: step 0 gives 0.7, step 2 gives 1.1.
            l.playSound(null, pos, next.solved() ? SoundEvents.PLAYER_LEVELUP
                    : SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1, 0.7f + next.step() * 0.2f);
            return true;
        }
        if (pos.equals(fixtures(p, 5, 1).getFirst())) {
            // Checks run in order: defeated queues the reward, unsolved stays locked, Peaceful
            // refuses, otherwise the keeper is awakened.
            if (e.defeated()) {
                award(l, p);
                message(player, Component.translatable("dungeon.terra_realis.defeated"), false);
            } else if (!e.solved()) {
                message(player, Component.translatable("dungeon.terra_realis.locked"), false);
            } else if (l.getDifficulty() == Difficulty.PEACEFUL) {
                message(player, Component.translatable("dungeon.terra_realis.peaceful"), false);
            } else {
                // Only records a fresh keeper UUID and fixes the aspect; tick spawns the keeper
                // later under that UUID. A repeated click keeps the existing id.
                if (e.boss().isEmpty()) data.put(key, new DungeonProgress.Entry(e.step(), true,
                        false, false, UUID.randomUUID().toString(), aspect(e, p).ordinal()));
                message(player, Component.translatable("dungeon.terra_realis.awake"), false);
                message(player, Component.translatable("dungeon.terra_realis.tactics." +
                        aspect(e, p).key()), false);
            }
            return true;
        }
        // Fixture-type blocks away from fixture spots end here, so the click passes.
        return false;
    }

    private static void message(Player p, Component c, boolean overlay) {
        if (overlay) p.sendOverlayMessage(c); else p.sendSystemMessage(c);
    }

    private static Component runeName(int i) {
        return Component.translatable("dungeon.terra_realis.rune." + i);
    }

    /**
     * Advances queued reward animations every tick. Then, once per second, it handles each dungeon
     * with a player within 64 blocks of the boss room center, once per pass.
     */
    private static void tick(ServerLevel l) {
        Map<String, Arrival> arrivals = ARRIVALS.get(l);
        // Iterates a copy because entries are removed while looping. An arrival whose coffer chunk
        // is unloaded is dropped, and award re-queues it later.
        if (arrivals != null) for (Arrival arrival : List.copyOf(arrivals.values())) {
            BlockPos pos = rewardPos(arrival.plan());
            if (!l.hasChunkAt(pos)) { arrivals.remove(key(arrival.plan())); continue; }
            long age = l.getGameTime() - arrival.started();
            if (age >= 60) { completeAward(l, arrival.plan()); arrivals.remove(key(arrival.plan())); continue; }
            if (age % 4 != 0) continue;
            // Every 4 ticks, 12 particles 30 degrees apart turn 0.15 rad per tick on a ring
            // shrinking from radius 1.6 to 0 while rising; at age 30 the radius is 0.8, about 1.06
            // above the coffer.
            double radius = 1.6 * (1 - age / 60.0), y = pos.getY() + 0.2 + age / 35.0;
            for (int i = 0; i < 12; i++) {
                double a = i * Math.PI / 6 + age * 0.15;
                l.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5 + Math.cos(a) * radius,
                        y, pos.getZ() + 0.5 + Math.sin(a) * radius, 1, 0, 0, 0, 0);
            }
            // Chimes at ages 0, 20 and 40 with pitch 0.7, 1.1 and 1.5.
            if (age % 20 == 0) l.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.BLOCKS, 1, 0.7f + age / 50f);
        }
        if (l.getGameTime() % 20 != 0) return;
        Set<String> visited = new HashSet<>();
        for (ServerPlayer player : l.players()) {
            SubterraneanPlan.Plan p = plan(l, player.blockPosition());
            if (p == null) continue;
            SubterraneanPlan.Room r = p.rooms().get(5);
            BlockPos home = new BlockPos(r.center().x(), r.center().y() + 1, r.center().z());
            // visited.add fails for a dungeon another player already triggered this pass.
            if (player.distanceToSqr(home.getX(), home.getY(), home.getZ()) > 64 * 64 || !visited.add(key(p)))
                continue;
            restoreFixtures(l, p);
            DungeonProgress data = DungeonProgress.get(l);
            DungeonProgress.Entry e = data.entry(key(p));
            // Game time is a multiple of 20 here, so the hint repeats every 100 ticks.
            if (l.getGameTime() % 100 == 0 && !e.solved())
                message(player, Component.translatable("dungeon.terra_realis.hint"), true);
            if (e.defeated()) { award(l, p); continue; }
            // While the keeper is undefeated, an empty coffer at the reward spot named with the
            // sealed key is removed.
            if (l.getBlockEntity(rewardPos(p)) instanceof RandomizableContainerBlockEntity c &&
                    l.getBlockState(rewardPos(p)).is(DungeonCoffer.BLOCK) && c.isEmpty() &&
                    Component.translatable("coffer.terra_realis.sealed")
                            .equals(c.collectComponents().get(DataComponents.CUSTOM_NAME)))
                l.removeBlock(rewardPos(p), false);
            if (e.boss().isEmpty() || l.getDifficulty() == Difficulty.PEACEFUL) continue;
            // A keeper present under the stored UUID resets the miss count.
            if (l.getEntity(UUID.fromString(e.boss())) != null) { MISSING.computeIfAbsent(l,
                    k -> new HashMap<>()).remove(key(p)); continue; }
            boolean loaded = true;
            // Counts a miss only while the nine chunk positions around home, 16 blocks apart, are
            // all loaded.
            for (int dz = -16; dz <= 16; dz += 16) for (int dx = -16; dx <= 16; dx += 16)
                loaded &= l.hasChunkAt(home.offset(dx, 0, dz));
            if (!loaded) continue;
            Map<String, Integer> missing = MISSING.computeIfAbsent(l, k -> new HashMap<>());
            // The keeper respawns on the fifth consecutive miss; counts 1-4 wait.
            if (missing.merge(key(p), 1, Integer::sum) < 5) continue;
            StoneSentinel boss = DungeonMobs.KEEPER.create(l, EntitySpawnReason.EVENT);
            if (boss == null) throw new IllegalStateException("Keeper factory returned null");
            boss.setAspect(aspect(e, p));
            // Reusing the stored UUID lets later getEntity checks find this keeper.
            boss.setUUID(UUID.fromString(e.boss()));
            boss.bind(key(p), home);
            boss.snapTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, 0, 0);
            // If the spot is blocked or the add fails, the count stays at 5 or more, so the spawn
            // is retried next second.
            if (l.noCollision(boss) && l.addFreshEntity(boss)) missing.remove(key(p));
        }
        Map<String, Integer> missing = MISSING.get(l);
        // Dungeons with no nearby player this pass lose their count, so misses must be
        // consecutive.
        if (missing != null) missing.keySet().retainAll(visited);
    }

    /**
     * Puts back any missing or replaced rune, lectern or lodestone, only in loaded chunks.
     */
    private static void restoreFixtures(ServerLevel l, SubterraneanPlan.Plan p) {
        List<BlockPos> positions = fixtures(p, 2, 4);
        for (int i = 0; i < 4; i++) restore(l, positions.get(i), i < 3 ? RUNES[i] : Blocks.LECTERN);
        restore(l, fixtures(p, 5, 1).getFirst(), Blocks.LODESTONE);
    }
    private static void restore(ServerLevel l, BlockPos p, Block b) {
        if (l.hasChunkAt(p) && !l.getBlockState(p).is(b)) l.setBlock(p, b.defaultBlockState(), Block.UPDATE_ALL);
    }

    // Queues the reward animation; the coffer is filled once it has finished.
    public static void award(ServerLevel l, SubterraneanPlan.Plan p) {
        // Queues nothing unless the keeper is defeated, the reward is not yet given and the coffer
        // chunk is loaded; putIfAbsent keeps the first start time, so calls each second do not
        // restart the animation.
        DungeonProgress.Entry e = DungeonProgress.get(l).entry(key(p));
        if (!e.defeated() || e.reward() || !l.hasChunkAt(rewardPos(p))) return;
        ARRIVALS.computeIfAbsent(l, k -> new HashMap<>()).putIfAbsent(key(p),
                new Arrival(p, l.getGameTime()));
    }

    /**
     * Rechecks the entry because it may have changed during the 60-tick wait.
     */
    private static void completeAward(ServerLevel l, SubterraneanPlan.Plan p) {
        DungeonProgress data = DungeonProgress.get(l);
        DungeonProgress.Entry e = data.entry(key(p));
        if (!e.defeated() || e.reward()) return;
        BlockPos pos = rewardPos(p);
        if (!l.hasChunkAt(pos)) return;
        // Places a coffer only when no container already occupies the spot.
        if (!(l.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity))
            l.setBlock(pos, DungeonCoffer.BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // If no container could be placed, the entry is left unchanged and the reward stays
        // pending.
        if (l.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
            // Clearing the loot table keeps pending loot from being rolled into the reward.
            chest.setLootTable(null);
            KeeperAspect aspect = aspect(e, p);
            nameCoffer(chest, "coffer.terra_realis." + aspect.key());
            ItemStack weapon = new ItemStack(switch (aspect) {
                case STONE -> Items.DIAMOND_PICKAXE;
                case EMBER -> Items.DIAMOND_AXE;
                case TIDE -> Items.TRIDENT;
            });
            Registry<Enchantment> ench = l.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            weapon.enchant(ench.getOrThrow(Enchantments.UNBREAKING), 2);
            // Seeded by salt, so amounts are fixed per dungeon: 3-6 diamonds and 8-20 emeralds.
            Random rng = new Random(p.salt());
            for (ItemStack stack : List.of(new ItemStack(Items.DIAMOND, 3 + rng.nextInt(4)),
                    new ItemStack(Items.EMERALD, 8 + rng.nextInt(13)),
                    new ItemStack(DungeonRelics.forAspect(aspect)), weapon,
                    new ItemStack(Items.GOLDEN_APPLE, 2))) {
                // Each stack goes to the first empty slot; with none left it drops as an item one
                // block above.
                int slot = 0; while (slot < chest.getContainerSize() && !chest.getItem(slot).isEmpty()) slot++;
                if (slot < chest.getContainerSize()) chest.setItem(slot, stack);
                else l.addFreshEntity(new ItemEntity(l, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, stack));
            }
            l.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                    48, 0.7, 0.8, 0.7, 0.1);
            l.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 1, 0.65f);
            chest.setChanged();
            // Marking the reward given stops award and this method from acting again.
            data.put(key(p), new DungeonProgress.Entry(e.step(), true, true, true, e.boss(), e.aspect()));
        }
    }

    /**
     * Merges the custom name into the block entity's current components.
     */
    private static void nameCoffer(RandomizableContainerBlockEntity be, String key) {
        be.applyComponents(be.collectComponents(), DataComponentPatch.builder()
                .set(DataComponents.CUSTOM_NAME, Component.translatable(key)).build());
    }

    private DungeonEncounters() {}
}
