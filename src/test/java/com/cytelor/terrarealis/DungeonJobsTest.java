/*
 * Drives the relics and the watershed dungeon through text console commands against a running
 * game, then checks the game objects directly. The first test uses the shared GameFixture game and
 * player: it uses relics, advances time with tick commands and reads the effects. The second
 * starts its own game with the watershed world type in a temporary directory and finds a six-room
 * plan near spawn. It then runs the rune puzzle, fixture protection, keeper fight and reward
 * coffer in order, each step relying on the state the previous one left. That game is stopped in
 * finally, whatever fails.
 */
package com.cytelor.terrarealis;

import static com.cytelor.terrarealis.GameFixture.console;
import static com.cytelor.terrarealis.GameFixture.player;
import static com.cytelor.terrarealis.GameFixture.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.cytelor.terrarealis.dungeon.DungeonCoffer;
import com.cytelor.terrarealis.dungeon.DungeonEncounters;
import com.cytelor.terrarealis.dungeon.DungeonProgress;
import com.cytelor.terrarealis.dungeon.DungeonRelics;
import com.cytelor.terrarealis.dungeon.KeeperAspect;
import com.cytelor.terrarealis.dungeon.StoneSentinel;
import com.cytelor.terrarealis.gameplay.ToolWork;
import com.cytelor.terrarealis.worldgen.landscape.SubterraneanPlan;

import net.fabricmc.loader.standin.StandinLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.standin.StandinGame;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.junit.jupiter.api.Test;

/** Jobs 12-15: the relics and the watershed dungeon (runes, keeper, reward, protected fixtures). */
class DungeonJobsTest {

    /**
     * On failure the whole output becomes the message, so the game's actual answer is visible.
     */
    static void assertSaid(String expected, String... lines) {
        String out = said(lines);
        assertTrue(out.contains(expected), out);
    }

    @Test
    void relicsGiveTheirAspectEffectsAndShareOneCooldown() {
        GameFixture.platform(20, "survival");
        assertSaid("use: SUCCESS", "hold terra_realis:stone_relic", "use");
        // Stone relic gives Resistance II (amplifier 1) for 80 ticks, four seconds at 20 ticks a
        // second.
        MobEffectInstance resistance = player().getEffect(MobEffects.RESISTANCE);
        assertEquals(1, resistance.getAmplifier());
        assertEquals(80, resistance.getDuration());
        // The ember relic shares the stone relic's 30 s cooldown: the game does not even use it.
        assertSaid("use: PASS", "hold terra_realis:ember_relic", "use");
        assertFalse(player().hasEffect(MobEffects.SPEED));
        // 599 ticks leave one tick of the 600-tick shared cooldown, so use still passes; one more
        // tick ends it.
        console("tick 599");
        assertSaid("use: PASS", "use");
        console("tick 1");
        assertSaid("use: SUCCESS", "use");
        // Ember relic gives Speed II and 120 ticks of Fire Resistance.
        assertEquals(1, player().getEffect(MobEffects.SPEED).getAmplifier());
        assertEquals(120, player().getEffect(MobEffects.FIRE_RESISTANCE).getDuration());

        // Two harmful effects of 400 ticks each for the tide relic to clear; tick 600 first lets
        // the cooldown from the ember use run out.
        player().addEffect(new MobEffectInstance(MobEffects.POISON, 400, 0));
        player().addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 400, 0));
        console("tick 600", "hold terra_realis:tide_relic", "use");
        assertFalse(player().hasEffect(MobEffects.POISON));
        assertFalse(player().hasEffect(MobEffects.SLOWNESS));
        assertEquals(400, player().getEffect(MobEffects.WATER_BREATHING).getDuration());
    }

    /**
     * Like said, but against the given game instead of the shared one; the lines are joined with
     * newlines so contains can search all of them.
     */
    static String says(StandinGame g, String... lines) {
        return String.join("\n", GameFixture.console(g, lines));
    }

    /**
     * Block coordinates as the three space-separated numbers that useon and break take.
     */
    static String at(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    /** Its own watershed world (structures on): about two minutes to start and generate the dungeon. */
    @Test
    void watershedDungeonRunesKeeperAndRewardCoffer() throws Exception {
        Path dir = Files.createTempDirectory("terra-realis-dungeon");
        // Points the loader's game directory at the temporary directory before the game starts.
        System.setProperty(StandinLoader.GAME_DIR_PROPERTY, dir.toString());
        StandinGame g = StandinGame.start(dir.resolve("world"), GameFixture.SEED, Identifier.parse("terra_realis:watershed"));
        try {
            ServerLevel level = g.server.overworld();
            // The nearest dungeon plan with the six rooms the puzzle uses, found as /realis locate does.
            BlockPos spawn = level.getRespawnData().pos();
            SubterraneanPlan.Plan plan = null;
            // Searches square rings of 512-block plan cells around the spawn's cell, radius 0 to
            // 4. The max(|dx|,|dz|) == r test keeps only each ring's border, so inner cells are
            // not checked again. The first six-room plan ends all three loops. Example: spawn x =
            // -1 gives cell floorDiv(-1, 512) = -1.
            for (int r = 0; r <= 4 && plan == null; r++) for (int dz = -r; dz <= r && plan == null; dz++) for (int dx = -r; dx <= r; dx++) {
                SubterraneanPlan.Plan p = SubterraneanPlan.at(level.getSeed(), Math.floorDiv(spawn.getX(), 512) + dx, Math.floorDiv(spawn.getZ(), 512) + dz);
                if (Math.max(Math.abs(dx), Math.abs(dz)) == r && p.rooms().size() == 6) { plan = p; break; }
            }
            assertTrue(plan != null, "a dungeon near the spawn");
            // Room 2 holds the puzzle and room 5 the vault; the tp puts the player one block above
            // the archive centre.
            SubterraneanPlan.Room archive = plan.rooms().get(2), vault = plan.rooms().get(5);
            GameFixture.console(g, "tp " + archive.center().x() + " " + (archive.center().y() + 1) + " " + archive.center().z());

            // Furnished by world generation: runes and lectern in room 2, lodestone and themed floor in room 5.
            List<BlockPos> fixtures = DungeonEncounters.fixtures(plan, 2, 4);
            // fixtures(plan, 2, 4) lists the three runes and then the lectern, and fixtures(plan,
            // 5, 1) the vault's only lodestone.
            BlockPos lodestone = DungeonEncounters.fixtures(plan, 5, 1).getFirst();
            for (int i = 0; i < 3; i++) assertTrue(level.getBlockState(fixtures.get(i)).is(DungeonEncounters.RUNES[i]));
            assertTrue(level.getBlockState(fixtures.get(3)).is(Blocks.LECTERN));
            assertTrue(level.getBlockState(lodestone).is(Blocks.LODESTONE));
            // A sea lantern three blocks east and north of the vault centre marks the themed
            // floor.
            assertTrue(level.getBlockState(new BlockPos(vault.center().x() + 3, vault.center().y(), vault.center().z() - 3)).is(Blocks.SEA_LANTERN));
            // The aspect depends on the plan salt alone, so it is known before the keeper exists.
            KeeperAspect aspect = KeeperAspect.forSalt(plan.salt());

            // The lectern names the runes in the solving order.
            int[] order = DungeonEncounters.order(plan.salt());
            // Indexed like the runes, so names[order[k]] is the k-th rune to use.
            String[] names = {"Ametista", "Rame", "Lapislazzuli"};
            String clue = says(g, "useon " + at(fixtures.get(3)));
            assertTrue(clue.contains(names[order[0]] + ", poi " + names[order[1]] + ", infine " + names[order[2]]), clue);
            // Before the runes are solved, the lodestone refuses.
            assertTrue(says(g, "useon " + at(lodestone)).contains("risolvi prima le rune"));
            // A right rune advances, a wrong one starts again, then the right order solves it.
            assertTrue(says(g, "useon " + at(fixtures.get(order[0]))).contains("(1/3)"));
            // A wrong rune resets progress to 0/3 and is not accepted, so the full order is
            // entered again from the first rune.
            String wrong = says(g, "useon " + at(fixtures.get(order[2])));
            assertTrue(wrong.contains("(0/3)") && !wrong.contains("accettata"), wrong);
            GameFixture.console(g, "useon " + at(fixtures.get(order[0])), "useon " + at(fixtures.get(order[1])));
            assertTrue(says(g, "useon " + at(fixtures.get(order[2]))).contains("la cripta è aperta"));

            // Fixtures cannot be broken in survival.
            String broke = says(g, "mode survival", "hold diamond_pickaxe",
                    "tp " + (fixtures.get(0).getX() - 1.5) + " " + fixtures.get(0).getY() + " " + (fixtures.get(0).getZ() - 1.5), "break " + at(fixtures.get(0)));
            // The player stands 1.5 blocks off the rune so it is in reach; the rune must still be
            // there after the break.
            assertTrue(broke.contains("protetto") && level.getBlockState(fixtures.get(0)).is(DungeonEncounters.RUNES[0]), broke);

            // The lodestone in the vault wakes the keeper; it appears at the vault's centre after five one-second checks.
            GameFixture.console(g, "tp " + (vault.center().x() + 0.5) + " " + (vault.center().y() + 1) + " " + (vault.center().z() + 3.5));
            assertTrue(says(g, "useon " + at(lodestone)).contains("si risveglia"));
            String key = DungeonEncounters.key(plan);
            // The keeper's UUID is in the progress entry before the keeper spawns. 120 ticks cover
            // five one-second checks (100 ticks) with margin.
            UUID id = UUID.fromString(DungeonProgress.get(level).entry(key).boss());
            GameFixture.console(g, "tick 120");
            assertTrue(level.getEntity(id) instanceof StoneSentinel, "keeper spawned");
            StoneSentinel keeper = (StoneSentinel) level.getEntity(id);
            assertEquals(aspect, keeper.aspect());
            // It fights by its aspect: a pulse hurts a survival player standing in the vault.
            g.player().addEffect(new MobEffectInstance(MobEffects.REGENERATION, 2000, 0));
            float health = g.player().getHealth();
            boolean hurt = false;
            for (int i = 0; i < 20 && !hurt; i++) {
                GameFixture.console(g, "tick 10");
                hurt = g.player().getHealth() < health || g.player().isOnFire();
                health = Math.min(health, g.player().getHealth());
            }
            assertTrue(hurt, "the keeper's pulse hit the player");
            String where = says(g, "where");
            // ROOT locale makes the decimal point match the where output whatever the machine's
            // locale is.
            assertTrue(where.contains(String.format(java.util.Locale.ROOT, "health %.1f/20.0", g.player().getHealth())), where);

            // The player's attacks alone defeat it: a survival axe hit lands and wears the axe, creative hits finish it.
            String beside = "tp " + (keeper.getX() + 1.5) + " " + keeper.getY() + " " + keeper.getZ();
            String hit = says(g, "hold diamond_axe", beside, "attack");
            assertTrue(hit.contains("vault_keeper") && keeper.getHealth() < keeper.getMaxHealth(), hit);
            ItemStack axe = g.player().getMainHandItem();
            // After one hit, ToolWork's remainder must be 2 divided by the axe's resistance,
            // within 1e-9.
            assertEquals(2 / ToolWork.resistance(axe), ToolWork.remainder(axe), 1e-9, "the hit wore the axe by its 2 points a hit");
            GameFixture.console(g, "mode creative");
            // Up to 100 rounds, each re-teleporting beside the moving keeper, attacking and
            // waiting 11 ticks, until it dies.
            for (int i = 0; i < 100 && keeper.isAlive(); i++) {
                GameFixture.console(g, "tp " + (keeper.getX() + 1.5) + " " + keeper.getY() + " " + keeper.getZ(), "attack", "tick 11");
            }
            // Defeated, the dungeon is marked and the lodestone brings the reward coffer, filled once.
            GameFixture.console(g, "mode survival", "tick 2");
            // After two survival ticks, the progress entry must record the defeat.
            assertTrue(DungeonProgress.get(level).entry(key).defeated());
            // Waits 61 ticks after using the lodestone before its output is read.
            assertTrue(says(g, "useon " + at(lodestone), "tick 61").contains("Il Custode è caduto"));
            BlockPos reward = DungeonEncounters.rewardPos(plan);
            assertTrue(level.getBlockState(reward).is(DungeonCoffer.BLOCK));
            RandomizableContainerBlockEntity coffer = (RandomizableContainerBlockEntity) level.getBlockEntity(reward);
            int stacks = 0, relic = -1;
            for (int i = 0; i < coffer.getContainerSize(); i++) {
                if (!coffer.getItem(i).isEmpty()) stacks++;
                if (coffer.getItem(i).is(DungeonRelics.forAspect(aspect))) relic = i;
            }
            // Five non-empty stacks; relic keeps the last slot holding the aspect's relic.
            assertEquals(5, stacks);
            assertTrue(relic >= 0);
            assertTrue(DungeonProgress.get(level).entry(key).reward());
            // Using the coffer opens it; the relic taken from it goes into the first bag slot (menu slot 27).
            String opened = says(g, "tp " + (reward.getX() - 0.5) + " " + reward.getY() + " " + (reward.getZ() + 1.5), "useon " + at(reward), "tick 1", "screen");
            // The screen output must show the coffer's display name in quotes, and the coffer must
            // have a custom name.
            assertTrue(opened.contains("\"" + coffer.getDisplayName().getString() + "\"") && coffer.getCustomName() != null, opened);
            // Picks up the relic, then drops it in menu slot 27, which is inventory index 9.
            GameFixture.console(g, "click slot " + relic, "click slot 27");
            assertTrue(g.player().getInventory().getItem(9).is(DungeonRelics.forAspect(aspect)));
            assertTrue(coffer.getItem(relic).isEmpty());
            // Emptying slot 0 and using the lodestone again shows that a coffer already rewarded
            // is not refilled.
            coffer.setItem(0, ItemStack.EMPTY);
            GameFixture.console(g, "useon " + at(lodestone), "tick 61");
            assertTrue(coffer.getItem(0).isEmpty(), "not filled twice");
        } finally {
            // Runs even when an assertion fails, so the game started above never outlives the
            // test.
            g.stop();
        }
    }
}
