/*
 * Exercises each item of the mod through the game fixture. It sends commands such as hold, use,
 * useon, break and mode, and checks the [chat], [overlay] and [sound] lines in the returned
 * output. It also checks the player's hand item, effects and inventory and the blocks in the
 * level. The creative tab test reads the registries directly and builds no platform. The fixture's
 * level and player are shared, so each test sets the game mode and world rule it needs, and the
 * hammer test restores the rule in a finally block.
 */
package com.cytelor.terrarealis.item;

import static com.cytelor.terrarealis.GameFixture.console;
import static com.cytelor.terrarealis.GameFixture.level;
import static com.cytelor.terrarealis.GameFixture.player;
import static com.cytelor.terrarealis.GameFixture.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.block.RegistrumFabricae;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Issue 4, jobs 2-7: the creative tab and what each item of the mod does when a player uses it. */
class ItemJobsTest {

    /**
     * Joins x, y and z with single spaces, the form the useon and break commands read.
     */
    static String at(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    @Test
    void creativeTabListsEveryItemRegisteredWithItsTranslatedName() {
        // No platform is built here, so game() is called before the registries are read.
        GameFixture.game();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("terra_realis", "main"));
        assertEquals("Terra Realis", tab.getDisplayName().getString());
        // buildContents must run before getDisplayItems holds the tab's stacks.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<String> names = new ArrayList<>();
        for (ItemStack stack : tab.getDisplayItems()) {
            Identifier key = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // Looking the key up again must give back the same item, and the namespace check keeps
            // out items from other mods.
            assertEquals(stack.getItem(), BuiltInRegistries.ITEM.getValue(key));
            assertEquals("terra_realis", key.getNamespace());
            names.add(stack.getHoverName().getString());
        }
        // The list is compared in tab order, so an added, missing or moved item fails the test.
        assertEquals(List.of("Sestante nautico", "Tavolo in legno", "Sedia in legno", "Martello del geologo", "Carta nautica antica",
                "Telescopio astronomico", "Sacchetto di spezie", "Stella alpina", "Altare dell'Ascensione", "Lancia dell'Aurora",
                "Cuore dell'Elisio"), names);
    }

    @Test
    void sextantAndChartReportInChatAndTheSextantCoolsDown() {
        BlockPos floor = GameFixture.platform(2, "survival");
        // y is the height the player stands at, and the altitude in chat is y - 63: at y = 70 it
        // reads "+7m".
        int y = floor.getY() + 1;
        String out = said("hold terra_realis:sextant", "use");
        assertTrue(out.contains("[chat] §6[Sestante Nautico] §eRotta: §fSud (0.0°) §7| §eAltitudine: §a+" + (y - 63) + "m s.l.m."), out);
        assertTrue(out.contains("[" + floor.getX() + ", " + y + ", " + floor.getZ() + "]"), out);
        assertTrue(out.contains("Fase Lunare"), out);
        assertTrue(out.contains("[sound] minecraft:item.spyglass.use"), out);
        // The 20-tick cooldown: a second use at once reports nothing, after a second it works again.
        assertFalse(said("use").contains("Sestante"));
        // Twenty ticks later the sextant answers again.
        assertTrue(said("tick 20", "use").contains("Sestante"));

        out = said("hold terra_realis:ancient_nautical_chart", "use");
        assertTrue(out.contains("[chat] §3[Charta Nautica Antiqua] §bLe annotazioni geografiche tracciano rotte commerciali sicure e porti riparati."), out);
        assertTrue(out.contains("[overlay] §3Cursus Nauticus & Portus Revelatus"), out);
        assertTrue(out.contains("[sound] minecraft:item.book.page_turn"), out);
    }

    @Test
    void hammerNamesTheStoneAndStratumAndWearsOnlyInSurvival() {
        BlockPos floor = GameFixture.platform(3, "survival");
        // With the tools rule on, wear is charged by work (job 18); off, the hammer's own point a use.
        GameFixture.worldRule(3, false);
        // The finally block turns the tools rule back on even if the hammer checks fail.
        try {
            hammer(floor);
        } finally {
            GameFixture.worldRule(3, true);
        }
    }

    private static void hammer(BlockPos floor) {
        String out = said("hold terra_realis:geologist_hammer", "useon " + at(floor) + " up");
        // The stone's name comes from Blocks.STONE.getName, so the expected text follows the
        // active language.
        assertTrue(out.contains("[chat] §7[Malleus Geologicus] §fMatrice: §e" + Blocks.STONE.getName().getString() + " §7| Quota: §bY=" + floor.getY()
                + " §7| Orizzonte: §aStratum Alpinum Superius (Calcare Cristallino)"), out);
        assertTrue(out.contains("[sound] minecraft:block.anvil.hit"), out);
        // One survival use costs exactly one point of the hammer's 256.
        assertEquals(1, player().getMainHandItem().getDamageValue());
        assertEquals(256, player().getMainHandItem().getMaxDamage());
        console("mode creative", "useon " + at(floor) + " up");
        assertEquals(1, player().getMainHandItem().getDamageValue(), "no wear in creative");
    }

    @Test
    void pouchAndEdelweissGiveTheirEffectsAndAreUsedUpOutsideCreative() {
        GameFixture.platform(4, "survival");
        // A stack of two shows whether one item was used up.
        String out = said("hold terra_realis:spice_pouch 2", "use");
        assertTrue(out.contains("[chat] §6[Saccus Aromatum]"), out);
        assertTrue(out.contains("[sound] minecraft:item.honey_bottle.drink"), out);
        // Amplifiers count from 0, so Speed is level II here; durations are in ticks.
        assertEffect(MobEffects.SPEED, 1, 600);
        assertEffect(MobEffects.RESISTANCE, 0, 400);
        assertEquals(1, player().getMainHandItem().getCount(), "one pouch used up in survival");

        out = said("mode creative", "hold terra_realis:mountain_edelweiss 2", "use");
        assertTrue(out.contains("[chat] §b[Leontopodium Nivale]"), out);
        assertEffect(MobEffects.REGENERATION, 1, 300);
        assertEffect(MobEffects.SLOW_FALLING, 0, 500);
        assertEquals(2, player().getMainHandItem().getCount(), "creative keeps the flower");
        // Back in survival the same use takes one flower, leaving 1.
        said("mode survival", "use");
        assertEquals(1, player().getMainHandItem().getCount());
    }

    /**
     * Fails with the effect's name if it is missing, then checks the amplifier and the remaining
     * duration exactly.
     */
    static void assertEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect, int amplifier, int duration) {
        MobEffectInstance instance = player().getEffect(effect);
        assertTrue(instance != null, effect + " given");
        assertEquals(amplifier, instance.getAmplifier());
        assertEquals(duration, instance.getDuration());
    }

    @Test
    void telescopeItemPlacesTheTelescopeBlock() {
        BlockPos floor = GameFixture.platform(5, "survival");
        // The target is one block east and one south of the floor position, and using the item on
        // its top face places the telescope in the cell above.
        BlockPos at = floor.offset(1, 0, 1);
        assertTrue(said("hold terra_realis:astronomical_telescope", "useon " + at(at) + " up").contains("useon: SUCCESS"));
        assertTrue(level().getBlockState(at.above()).is(RegistrumFabricae.TELESCOPIUM_BLOCK));
        assertTrue(player().getMainHandItem().isEmpty(), "the placed telescope leaves the hand");

        // Broken in survival it comes back, from its loot table; so does every mod block that has an item.
        said("break " + at(at.above()), "tp " + (at.getX() + 0.5) + " " + (at.getY() + 1) + " " + (at.getZ() + 0.5), "tick 20");
        assertTrue(player().getInventory().contains(new ItemStack(RegistrumFabricae.TELESCOPIUM_BLOCK.asItem())), "telescope picked up");
        for (var block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (!id.getNamespace().equals("terra_realis") || block.asItem() == net.minecraft.world.item.Items.AIR) continue;
            // Passing null as the block entity works out each block's drops from its loot table
            // alone. The result must be exactly one stack whose item is the block's own item, and
            // the count is not checked.
            List<ItemStack> drops = net.minecraft.world.level.block.Block.getDrops(block.defaultBlockState(), level(), at, null);
            assertEquals(List.of(block.asItem()), drops.stream().map(ItemStack::getItem).toList(), id + " drops its item");
        }
    }
}
