/*
 * Quality-of-life client tests open real chests, crafting tables and furnaces through console
 * verbs, then press the QoL buttons, keys and gamepad inputs as a player would. clean and close
 * reset the saved slot locks and favourites. clean also turns lock mode off. close also switches
 * the pad off, shuts the screen and runs three ticks so no request or screen carries into the next
 * test. open places a block two south of the player, use right-clicks it through the console, and
 * the count and stacks helpers total items over a slot range. A request to the server leaves
 * QolClient pending until a reply, a stale or rate-limit message, or a timeout clears it.
 */
package com.cytelor.terrarealis.client.qol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.qol.RecipeCatalog;
import com.mojang.blaze3d.platform.Gamepad;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.VanillaRecipes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 7: the QoL client, driven from the console as a player would (chest screen buttons, catalog, pad). */
class QolClientTest {
    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    @BeforeEach
    void clean() {
        GameFixture.game();
        QolPreferences.get().locks = 0;
        QolPreferences.get().favorites.clear();
        QolClient.lockMode = false;
    }

    @AfterEach
    void close() {
        Gamepad.command("off");
        mc().setScreenAndShow(null);
        // Three ticks let any reply still in flight arrive and be handled before the next test
        // begins.
        GameFixture.game().tick(3);
        QolPreferences.get().locks = 0;
        QolPreferences.get().favorites.clear();
    }

    /** A platform with a block in front of the player (two blocks south), opened by the console. */
    private static BlockPos open(int slot, net.minecraft.world.level.block.Block block) {
        // offset(0, 1, 2) is one above the platform floor and two blocks south of its centre.
        BlockPos at = GameFixture.platform(slot, "survival").offset(0, 1, 2);
        GameFixture.level().setBlock(at, block.defaultBlockState(), 3);
        return at;
    }

    private static void use(BlockPos at) {
        // useon sends a use on the block's coordinates, and one tick lets the server open the menu
        // and the client show the screen.
        GameFixture.console("useon " + at.getX() + " " + at.getY() + " " + at.getZ(), "tick 1");
    }

    private static List<AbstractWidget> tiles() {
        return mc().gui.screen().fabricWidgets().stream().filter(w -> w instanceof RecipeTile).toList();
    }

    private static String tileLabel(String recipe) {
        // Tiles are labelled "<text> · <recipe id>", so the suffix after the middle dot picks out
        // a recipe's tile. A missing tile fails the test and names the recipe.
        return tiles().stream().map(w -> w.getMessage().getString()).filter(s -> s.endsWith(" · " + recipe)).findFirst()
                .orElseThrow(() -> new AssertionError("no tile for " + recipe));
    }

    @Test
    void chestButtonsSortDepositAndRefillLeavingLockedSlotsAlone() {
        BlockPos at = open(40, Blocks.CHEST);
        ServerPlayer p = GameFixture.player();
        Inventory inv = p.getInventory();
        // Hotbar slot 0 and bag slot 30 hold 10 stone each. Cobblestone is split 5 + 4 over bag
        // slots 20 and 25, and gold sits in bag slot 15, which will be locked. The chest holds 1
        // stone and 2 gold.
        inv.setItem(0, new ItemStack(Items.STONE, 10));
        inv.setItem(15, new ItemStack(Items.GOLD_INGOT, 3));
        inv.setItem(20, new ItemStack(Items.COBBLESTONE, 5));
        inv.setItem(25, new ItemStack(Items.COBBLESTONE, 4));
        inv.setItem(30, new ItemStack(Items.STONE, 10));
        ChestBlockEntity chest = (ChestBlockEntity) GameFixture.level().getBlockEntity(at);
        chest.setItem(5, new ItemStack(Items.STONE, 1));
        chest.setItem(20, new ItemStack(Items.GOLD_INGOT, 2));
        use(at);
        assertInstanceOf(ContainerScreen.class, mc().gui.screen());
        assertInstanceOf(ChestMenu.class, p.containerMenu);

        // L, a click on bag slot 15 (menu slot 27 + 6), L again: slot 15 is locked and saved.
        String out = GameFixture.said("click L", "click slot 33", "click L", "tick 3");
        assertTrue(out.contains("click \"L●\""), out);
        assertTrue(QolPreferences.get().locked(15));
        assertFalse(QolClient.lockMode);
        // The lock mark, drawn in slot coordinates, lands on the slot's corner on screen.
        ContainerScreen screen = (ContainerScreen) mc().gui.screen();
        // The mark's expected corner is the slot position plus the screen's GUI offsets, and the
        // fill spans three pixels each way from that corner.
        int x = screen.getGuiLeft() + screen.getMenu().getSlot(33).x, y = screen.getGuiTop() + screen.getMenu().getSlot(33).y;
        out = GameFixture.said("screen");
        assertTrue(out.contains("fill " + x + "," + y + " to " + (x + 3) + "," + (y + 3)), out);

        GameFixture.said("click I", "tick 3");
        assertTrue(inv.getItem(15).is(Items.GOLD_INGOT) && inv.getItem(15).getCount() == 3, "the locked slot is left alone");
        assertEquals(9, count(inv, Items.COBBLESTONE, 9, 36));
        assertEquals(1, stacks(inv, Items.COBBLESTONE, 9, 36), "cobblestone merged");
        assertEquals(10, inv.getItem(0).getCount(), "the hotbar is not sorted");

        // B sorts the chest, moving its items into slots 0 and 1 and emptying slot 20.
        GameFixture.said("click B", "tick 3");
        assertFalse(chest.getItem(0).isEmpty());
        assertFalse(chest.getItem(1).isEmpty());
        assertTrue(chest.getItem(20).isEmpty());

        // Deposit: the bag's stone joins the chest's; the locked gold stays although the chest has gold.
        GameFixture.said("click ↓", "tick 3");
        // The 10 bag stone plus the chest's 1 makes 11. The 3 gold in locked slot 15 stay, so the
        // chest still has only its 2 gold.
        assertEquals(0, count(inv, Items.STONE, 9, 36));
        assertEquals(11, count(chest, Items.STONE));
        assertEquals(3, inv.getItem(15).getCount());
        assertEquals(2, count(chest, Items.GOLD_INGOT));

        // Refill: the hotbar stone is topped up from the chest; the locked gold is not.
        GameFixture.said("click ↑", "tick 3");
        // Refill moves all 11 chest stone onto hotbar slot 0: 10 + 11 = 21.
        assertEquals(21, inv.getItem(0).getCount());
        assertEquals(0, count(chest, Items.STONE));
        assertEquals(3, inv.getItem(15).getCount());
        // No request is left pending after the last reply.
        assertFalse(QolClient.pending());
    }

    @Test
    void onlyBagAndHotbarSlotsLock() throws Exception {
        BlockPos at = open(41, Blocks.CHEST);
        use(at);
        ChestMenu menu = (ChestMenu) mc().player.containerMenu;
        // Menu slot 4 is a chest slot and is refused. Menu slot 62 is the last hotbar slot,
        // inventory slot 8 (62 - 54).
        QolClient.toggleLock(menu.getSlot(4));
        assertEquals(0, QolPreferences.get().locks, "a chest slot is refused");
        QolClient.toggleLock(menu.getSlot(62));
        assertTrue(QolPreferences.get().locked(8));
        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("terra_realis_qol.json"));
        // 256 is 1 << 8, the saved bit for inventory slot 8.
        assertTrue(saved.contains("\"locks\": 256"), saved);
        // Escape closes the chest and the inventory screen opens, so a slot of the player's own
        // inventory menu can be tried.
        GameFixture.console("key escape", "tick 1", "screen inventory");
        // Armour (container slots 36..39) and offhand are refused, also by the L key.
        QolClient.toggleLock(mc().player.inventoryMenu.getSlot(5));
        // Refusing the armour slot leaves the saved locks at 256, with only slot 8 set.
        assertEquals(256, QolPreferences.get().locks);
        assertFalse(QolPreferences.get().locked(39));
        assertFalse(QolPreferences.get().locked(64));
    }

    @Test
    void staleAndRateLimitedRepliesShowTheirMessageAndClearPending() {
        BlockPos at = open(42, Blocks.CHEST);
        ServerPlayer p = GameFixture.player();
        p.getInventory().setItem(12, new ItemStack(Items.STONE, 3));
        use(at);
        GameFixture.console("tick 3", "click I");
        assertTrue(QolClient.pending());
        // Every click is swallowed while pending.
        GameFixture.console("click slot 30");
        assertTrue(p.containerMenu.getCarried().isEmpty());
        // The server's bag changes before the request arrives: stale.
        p.getInventory().setItem(13, new ItemStack(Items.COBBLESTONE, 1));
        String out = GameFixture.said("tick 1", "screen");
        assertFalse(QolClient.pending());
        assertTrue(out.contains("[toast] Terra Realis: Il contenitore è cambiato: riprova."), out);

        // Two sort requests one tick apart trip the rate limit on the second, and that reply still
        // clears pending.
        out = GameFixture.said("tick 3", "click I", "tick 1", "click I", "tick 1", "screen");
        assertFalse(QolClient.pending());
        assertTrue(out.contains("[toast] Terra Realis: Troppe richieste: attendi un istante."), out);
    }

    @Test
    void aLostReplyTimesOut() {
        GameFixture.platform(48, "survival");
        GameFixture.console("screen inventory", "tick 3", "click I");
        assertTrue(QolClient.pending());
        // Client ticks alone: the request never reaches the server.
        for (int i = 0; i <= 60; i++) mc().tick();
        assertFalse(QolClient.pending());
        String out = GameFixture.said("screen");
        assertTrue(out.contains("[toast] Terra Realis: Nessuna risposta dal server: riprova."), out);
        // The server now handles the old request, and its late reply must not set pending again.
        GameFixture.console("tick 3");
        assertFalse(QolClient.pending(), "the late reply changes nothing");
    }

    @Test
    void catalogLoadsFiltersOpensDetailAndFillsACraftingTable() throws Exception {
        BlockPos at = open(43, Blocks.CRAFTING_TABLE);
        // Nine gold ingots in hotbar slot 3 are enough for a gold block and for gold nuggets,
        // which are what the Realizzabili filter keeps.
        GameFixture.player().getInventory().setItem(3, new ItemStack(Items.GOLD_INGOT, 9));
        use(at);
        assertInstanceOf(CraftingScreen.class, mc().gui.screen());
        // R opens the catalog from the crafting screen. Four ticks are enough for every page to
        // load, since the loaded page count must equal the total.
        GameFixture.console("click R", "tick 4");
        assertInstanceOf(RecipeCatalogScreen.class, mc().gui.screen());
        assertFalse(mc().isPaused(), "QoL screens do not pause");
        assertFalse(RecipeCatalogClient.loading());
        assertNull(RecipeCatalogClient.error());
        // The client must hold exactly one tile for each entry in the server's catalog.
        List<RecipeCatalog.Entry> server = RecipeCatalog.entries(GameFixture.game().server.getRecipeManager());
        assertEquals(server.size(), RecipeCatalogClient.loadedCount());
        assertEquals(server.size(), tiles().size());
        assertEquals(RecipeCatalogClient.totalPages(), RecipeCatalogClient.loadedPages());

        // Typing "gold" narrows the tiles to those whose label contains it.
        GameFixture.console("type gold", "tick 1");
        assertTrue(tiles().size() < server.size() && !tiles().isEmpty());
        assertTrue(tiles().stream().allMatch(w -> w.getMessage().getString().contains("gold")));
        GameFixture.console("click Realizzabili", "tick 1");
        // replaceAll strips everything up to " · ", leaving only the recipe id.
        assertEquals(List.of("minecraft:gold_block", "minecraft:gold_nugget"),
                tiles().stream().map(w -> w.getMessage().getString().replaceAll(".* · ", "")).toList());

        GameFixture.console("click " + tileLabel("minecraft:gold_block"));
        assertInstanceOf(RecipeDetailScreen.class, mc().gui.screen());
        // Adding a favourite saves it at once to terra_realis_qol.json.
        GameFixture.console("click Aggiungi alle preferite");
        assertTrue(QolPreferences.get().favorites.contains("minecraft:gold_block"));
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("terra_realis_qol.json"))
                .contains("minecraft:gold_block"));
        // Escape returns to the catalog, and Preferite then shows only the one favourite.
        GameFixture.console("key escape", "click Preferite", "tick 1");
        assertInstanceOf(RecipeCatalogScreen.class, mc().gui.screen());
        assertEquals(1, tiles().size());

        // Riempi asks the server to fill the table with the gold block recipe and returns to the
        // crafting screen. Grid slots 1 to 9 must all hold gold ingots.
        GameFixture.console("click " + tileLabel("minecraft:gold_block"), "tick 1", "click Riempi", "tick 2");
        assertInstanceOf(CraftingScreen.class, mc().gui.screen());
        CraftingMenu menu = (CraftingMenu) GameFixture.player().containerMenu;
        for (int i = 1; i <= 9; i++) assertEquals(Items.GOLD_INGOT, menu.getSlot(i).getItem().getItem(), "grid slot " + i);

        // A furnace fills smelting recipes only; a campfire recipe asks for its own station.
        GameFixture.level().setBlock(at.east(), Blocks.FURNACE.defaultBlockState(), 3);
        GameFixture.console("key escape", "tick 1");
        use(at.east());
        GameFixture.console("screen", "click R", "tick 4");
        GameFixture.console("click " + tileLabel("minecraft:stone"), "tick 1");
        // The stone recipe can be filled at a furnace, so its fill button is active. The campfire
        // recipe's button is inactive, and its tooltip points to the right station.
        assertTrue(fillButton().isActive());
        GameFixture.console("key escape");
        GameFixture.console("click " + tileLabel("minecraft:cooked_beef_from_campfire_cooking"), "tick 1");
        assertFalse(fillButton().isActive());
        String out = GameFixture.said("screen");
        assertTrue(out.contains("inactive tooltip \"Apri la postazione di lavoro adatta.\""), out);
    }

    private static AbstractWidget fillButton() {
        // The fill button is found by its full label, and the test fails if no widget has it.
        return mc().gui.screen().fabricWidgets().stream().filter(w -> w.getMessage().getString().equals("Riempi la griglia"))
                .findFirst().orElseThrow();
    }

    @Test
    void keysOverASlotOpenRecipesAndUses() {
        GameFixture.platform(44, "survival");
        GameFixture.player().getInventory().setItem(3, new ItemStack(Items.GOLD_INGOT, 2));
        // Pick the stack up and put it back, so the pointer rests on hotbar slot 3 (menu slot 39); L locks it.
        GameFixture.console("screen inventory", "click slot 39", "tick 1", "click slot 39", "tick 1", "key l");
        assertTrue(QolPreferences.get().locked(3));
        // U over the gold ingot opens its uses: gold block, gold nugget and golden apple, sorted
        // by id.
        GameFixture.console("key u", "tick 4");
        assertInstanceOf(RecipeCatalogScreen.class, mc().gui.screen());
        List<String> uses = tiles().stream().map(w -> w.getMessage().getString().replaceAll(".* · ", "")).sorted().toList();
        assertEquals(List.of("minecraft:gold_block", "minecraft:gold_nugget", "minecraft:golden_apple"), uses);
        // R instead lists the recipes whose label mentions gold_ingot, that is, the recipes that
        // make it.
        GameFixture.console("key escape", "key r", "tick 1");
        assertTrue(tiles().stream().allMatch(w -> w.getMessage().getString().contains("gold_ingot")), "recipes making gold");
    }

    @Test
    void controlsScreenKeepsTheChestOpenAndReturnsToIt() {
        BlockPos at = open(45, Blocks.CHEST);
        use(at);
        ContainerScreen chest = (ContainerScreen) mc().gui.screen();
        // L turns lock mode on, and C opens the controls screen over the chest without closing the
        // chest's menu.
        GameFixture.console("click L", "click C");
        assertInstanceOf(QolControlsScreen.class, mc().gui.screen());
        assertFalse(mc().isPaused());
        String out = GameFixture.said("screen");
        assertTrue(out.contains("Ordina l'inventario") && out.contains("Controller"), out);
        assertInstanceOf(ChestMenu.class, GameFixture.player().containerMenu, "the menu stays open under a QoL screen");
        assertTrue(QolClient.lockMode);
        // Escape from the controls screen returns to the very same chest screen object and its
        // menu.
        GameFixture.console("key escape");
        assertSame(chest, mc().gui.screen());
        assertSame(chest.getMenu(), mc().player.containerMenu);
        // A second escape closes the chest, which must also end lock mode.
        GameFixture.console("key escape", "tick 1");
        assertFalse(QolClient.lockMode, "lock mode ends with the container screen");
    }

    @Test
    void padWalksTurnsAndPressesKeys() {
        GameFixture.platform(46, "survival");
        ServerPlayer p = GameFixture.player();
        double z = p.getZ();
        // 0.1 on both axes of the first stick falls inside the dead zone, so no movement is
        // produced.
        GameFixture.console("pad 0.1 0.1 0 0", "tick 1");
        assertEquals(ControllerAxes.Stick.ZERO, ControllerClient.movement(), "inside the dead zone");
        // -1 on the first stick's vertical axis walks forward. The player faces south, so z must
        // grow by more than one block in ten ticks.
        GameFixture.console("pad 0 -1 0 0", "tick 10");
        assertTrue(p.getZ() - z > 1, "walked forward (south): " + (p.getZ() - z));
        float yaw = mc().player.getYRot();
        // Full deflection of the second stick's horizontal axis turns the yaw by 24 degrees over
        // the two ticks.
        GameFixture.console("pad 0 0 1 0", "tick 2");
        assertEquals(yaw + 24, mc().player.getYRot(), 0.01);
        // Trailing letters name the buttons held: a holds jump, and x presses the inventory key
        // while jump is released.
        GameFixture.console("pad 0 0 0 0 a", "tick 1");
        assertTrue(mc().options.keyJump.isDown(), "A holds jump");
        GameFixture.console("pad 0 0 0 0 x", "tick 2");
        assertInstanceOf(InventoryScreen.class, mc().gui.screen(), "X presses the inventory key");
        assertFalse(mc().options.keyJump.isDown());
        assertEquals(ControllerAxes.Stick.ZERO, ControllerClient.movement(), "no walking inside a screen");
    }

    @Test
    void everyPageLoadsAndARecipeSyncInvalidatesAtOnce() throws Exception {
        GameFixture.platform(47, "survival");
        MinecraftServer server = GameFixture.game().server;
        RecipeManager original = server.getRecipeManager();
        try {
            // start begins loading the catalog, and four ticks finish it before the recipes are
            // swapped.
            RecipeCatalogClient.start();
            GameFixture.console("tick 4");
            // 80 extra recipes are swapped in on the server. The client's recipe sync must bump
            // the revision at once and restart loading with nothing loaded.
            setRecipes(server, 80);
            int before = RecipeCatalogClient.revision();
            mc().getConnection().handleUpdateRecipes(new ClientboundUpdateRecipesPacket());
            assertNotEquals(before, RecipeCatalogClient.revision(), "revision bumped at once");
            assertEquals(0, RecipeCatalogClient.loadedCount());
            assertTrue(RecipeCatalogClient.loading(), "loading restarted");
            GameFixture.console("tick 1");
            // One tick loads exactly one page.
            assertEquals(1, RecipeCatalogClient.loadedPages());
            // The server catalog changes between pages: the next page gets -1 and loading starts over.
            setRecipes(server, 40);
            GameFixture.console("tick 20");
            assertFalse(RecipeCatalogClient.loading());
            assertNull(RecipeCatalogClient.error());
            List<RecipeCatalog.Entry> expected = RecipeCatalog.entries(server.getRecipeManager());
            assertEquals(expected.size(), RecipeCatalogClient.loadedCount());
            // The loaded entries must match the server's list in the same order and fill two
            // pages.
            assertEquals(expected.stream().map(RecipeCatalog.Entry::recipe).toList(),
                    RecipeCatalogClient.entries().stream().map(RecipeCatalog.Entry::recipe).toList());
            assertEquals(2, RecipeCatalogClient.totalPages());
        } finally {
            // The original recipe manager is put back and synced to the client, so later tests see
            // the vanilla recipes.
            setField(server, original);
            mc().getConnection().handleUpdateRecipes(new ClientboundUpdateRecipesPacket());
            GameFixture.console("tick 4");
        }
    }

    private static void setRecipes(MinecraftServer server, int extra) throws Exception {
        // Each extra recipe turns one stone into 1 + i % 9 cobblestone, so counts cycle from 1 to
        // 9. Ids are "r<extra>_<i>" in the qol_test namespace, which keeps the 80 and 40 sets
        // apart.
        List<RecipeHolder<?>> all = new ArrayList<>(VanillaRecipes.all());
        for (int i = 0; i < extra; i++) {
            all.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("qol_test", "r" + extra + "_" + i)),
                    new ShapelessRecipe(List.of(Ingredient.of(Items.STONE)), new ItemStack(Items.COBBLESTONE, 1 + i % 9))));
        }
        setField(server, new RecipeManager(all));
    }

    private static void setField(MinecraftServer server, RecipeManager manager) throws Exception {
        // recipeManager is a private field of MinecraftServer, so reflection is used to replace
        // it.
        Field field = MinecraftServer.class.getDeclaredField("recipeManager");
        field.setAccessible(true);
        field.set(server, manager);
    }

    private static int count(net.minecraft.world.Container c, Item item, int from, int to) {
        // from is inclusive and to is exclusive, so 9..36 covers the bag without the hotbar.
        int n = 0;
        for (int i = from; i < to; i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    private static int count(net.minecraft.world.Container c, Item item) {
        return count(c, item, 0, c.getContainerSize());
    }

    private static int stacks(Inventory inv, Item item, int from, int to) {
        // This counts stacks, not items, so the test can check that the cobblestone merged into
        // one.
        int n = 0;
        for (int i = from; i < to; i++) if (inv.getItem(i).is(item)) n++;
        return n;
    }
}
