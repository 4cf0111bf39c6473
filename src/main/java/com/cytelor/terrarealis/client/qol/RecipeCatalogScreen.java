/*
 * Shows a paged, filterable grid of recipe catalog entries, optionally narrowed to recipes that
 * produce or use one item stack. init lays out the search box, toggle buttons and page buttons.
 * refresh rebuilds the matching list from RecipeCatalogClient entries and the player's stacked
 * inventory contents, then drawPage replaces the tile widgets for the current page. seen and epoch
 * record the entry count and revision behind the last refresh, so tick can redo it when the
 * catalog grows or changes. Left-clicking a tile opens its detail screen, and right-clicking opens
 * a uses catalog for its icon.
 */
package com.cytelor.terrarealis.client.qol;

import com.cytelor.terrarealis.qol.RecipeCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.ItemStack;

public final class RecipeCatalogScreen extends QolScreen {
    private final ItemStack filter;
    private final boolean uses;
    private EditBox search;
    private String query = "";
    private boolean favorites, available;
    private int page, seen = -1, epoch = -1, ticks;
    private final List<RecipeTile> tiles = new ArrayList<>();
    private List<RecipeCatalog.Entry> matches = List.of();
    private Button previous, next;
    private int columns, rows, perPage;
    private String status = "";

    public RecipeCatalogScreen(Screen parent, ItemStack filter, boolean uses) {
        super(Component.translatable("qol.catalog.title"), parent);
        // The stack is copied so the filter keeps its item even if the caller's stack later
        // changes or is used up.
        this.filter = filter.copy();
        this.uses = uses;
    }

    @Override
    protected void init() {
        RecipeCatalogClient.start();
        // Cells are 24 pixels wide inside a 12-pixel margin on each side; a width of 427 gives 403
        // / 24 = 16 columns, clamped to between 4 and 24.
        columns = Math.clamp((width - 24) / 24, 4, 24);
        // 122 pixels are reserved for the header rows and the footer buttons; a height of 240
        // gives 118 / 24 = 4 rows, so 64 tiles per page.
        rows = Math.max(1, (height - 122) / 24);
        perPage = columns * rows;
        // init can run again, for example on resize, so stale tile references are dropped before
        // drawPage adds fresh ones.
        tiles.clear();
        search = addRenderableWidget(new EditBox(font, 12, 30, Math.max(100, width - 24), 20,
                Component.translatable("qol.catalog.search")));
        search.setMaxLength(160);
        search.setHint(Component.translatable("qol.catalog.search"));
        // query lives in a field, so the search text survives a re-init.
        search.setValue(query);
        search.setResponder(text -> {
            query = text;
            page = 0;
            refresh();
        });
        int bw = Math.max(60, (width - 32) / 3);
        addRenderableWidget(Button.builder(Component.translatable("qol.catalog.favorites"), b -> {
            favorites = !favorites;
            b.setMessage(toggle("qol.catalog.favorites", favorites));
            page = 0;
            refresh();
        }).bounds(12, 54, bw, 20).build()).setMessage(toggle("qol.catalog.favorites", favorites));
        addRenderableWidget(Button.builder(toggle("qol.catalog.available", available), b -> {
            available = !available;
            b.setMessage(toggle("qol.catalog.available", available));
            page = 0;
            refresh();
        }).bounds(16 + bw, 54, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("qol.controls"),
                        b -> QolClient.show(new QolControlsScreen(this)))
                .bounds(20 + bw * 2, 54, bw, 20).build());
        previous = addRenderableWidget(Button.builder(Component.literal("‹"), b -> {
            page--;
            drawPage();
        }).bounds(12, height - 30, 30, 20).build());
        next = addRenderableWidget(Button.builder(Component.literal("›"), b -> {
            page++;
            drawPage();
        }).bounds(46, height - 30, 30, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width - 92, height - 30, 80, 20).build());
        refresh();
        setInitialFocus(search);
    }

    private Component toggle(String key, boolean value) {
        return Component.translatable(key).append(value ? " ✓" : "");
    }

    private void refresh() {
        StackedItemContents contents = new StackedItemContents();
        if (minecraft.player != null) {
            minecraft.player.getInventory().fillStackedContents(contents);
            if (minecraft.player.containerMenu instanceof RecipeBookMenu menu) {
                menu.fillCraftSlotsStackedContents(contents);
            }
        }
        // Words are lowercased to match the lowercased result names below.
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<RecipeCatalog.Entry> all = RecipeCatalogClient.entries();
        // Recorded here so tick can tell when the catalog has grown or been revised since this
        // filtering.
        seen = all.size();
        epoch = RecipeCatalogClient.revision();
        matches = all.stream().filter(entry -> {
            if (favorites && !QolPreferences.get().favorites.contains(entry.recipe().toString())) return false;
            // An entry without a display can never count as craftable.
            if (available && (entry.display() == null || !entry.display().canCraft(contents))) return false;
            List<ItemStack> results = RecipeCatalogClient.results(entry);
            // An empty filter means no item restriction. In uses mode the entry must consume the
            // filter item; otherwise one of its results must be the same item.
            if (!filter.isEmpty() && (uses
                    ? !RecipeCatalogClient.uses(entry, filter)
                    : results.stream().noneMatch(stack -> ItemStack.isSameItem(stack, filter)))) return false;
            String names = results.stream().map(stack -> stack.getHoverName().getString().toLowerCase(Locale.ROOT))
                    .reduce("", (a, b) -> a + " " + b);
            for (String word : words) {
                // All words must match. A word starting with "@" tests the recipe namespace; any
                // other word must appear in a result name or the full recipe id. For "@minecraft
                // iron", only minecraft-namespace recipes whose names or id contain "iron" remain.
                if (word.startsWith("@")) {
                    if (!entry.recipe().getNamespace().contains(word.substring(1))) return false;
                } else if (!names.contains(word) && !entry.recipe().toString().contains(word)) {
                    return false;
                }
            }
            return true;
        }).toList();
        drawPage();
    }

    private void drawPage() {
        for (RecipeTile tile : tiles) removeWidget(tile);
        tiles.clear();
        // Ceiling division with at least one page, so the clamp below has a valid range even with
        // no matches; 65 matches at 64 per page give 2 pages.
        int pages = Math.max(1, (matches.size() + perPage - 1) / perPage);
        // The clamp corrects paging past either end by button or scroll, and a page that no longer
        // exists after a refresh shrinks the list.
        page = Math.clamp(page, 0, pages - 1);
        int begin = page * perPage;
        for (int i = begin; i < Math.min(matches.size(), begin + perPage); i++) {
            RecipeCatalog.Entry entry = matches.get(i);
            int at = i - begin;
            ItemStack icon = RecipeCatalogClient.icon(entry);
            // Tiles form a horizontally centred grid starting at y 80; with 16 columns, the tile
            // at index 17 lands in column 1 of row 1.
            RecipeTile tile = new RecipeTile(
                    (width - columns * 24) / 2 + at % columns * 24, 80 + at / columns * 24, 23,
                    icon.getHoverName().copy().append(" · " + entry.recipe()),
                    () -> RecipeCatalogClient.icon(entry),
                    right -> {
                        // epoch is passed on so the detail screen can tell that the catalog
                        // changed after this list was built.
                        if (right) QolClient.openCatalog(this, RecipeCatalogClient.icon(entry), true);
                        else QolClient.show(new RecipeDetailScreen(this, entry, epoch));
                    },
                    () -> QolPreferences.get().favorites.contains(entry.recipe().toString()));
            tiles.add(addRenderableWidget(tile));
        }
        if (previous != null) {
            previous.active = page > 0;
            next.active = page + 1 < pages;
        }
        // Reads like "2 / 3 · 150" for page, page count and match total.
        status = (page + 1) + " / " + pages + " · " + matches.size();
    }

    @Override
    public void tick() {
        // Leaving the world closes the screen.
        if (minecraft.player == null || minecraft.level == null) {
            onClose();
            return;
        }
        // ++ticks runs only while available is on, because the && short-circuits; inventory
        // changes are then picked up every tenth tick.
        if (RecipeCatalogClient.loadedCount() != seen || epoch != RecipeCatalogClient.revision()
                || (available && ++ticks % 10 == 0)) refresh();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (vertical != 0) {
            // Scrolling up moves back a page and scrolling down moves forward; drawPage clamps the
            // result.
            page += vertical > 0 ? -1 : 1;
            drawPage();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xF00A101A);
        graphics.centeredText(font, title, width / 2, 10, 0xFFFFE085);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        String error = RecipeCatalogClient.error();
        // An error takes precedence, then load progress, then the page status.
        String label = error != null ? Component.translatable(error).getString() : RecipeCatalogClient.loading()
                ? Component.translatable("qol.catalog.loading", RecipeCatalogClient.loadedPages(),
                RecipeCatalogClient.totalPages()).getString() : status;
        // The label is cut to fit between the page buttons and the back button.
        graphics.text(font, font.plainSubstrByWidth(label, Math.max(20, width - 180)), 84, height - 24,
                error == null ? 0xFFB4C9DB : 0xFFFF8C8C);
        // The empty message appears only once loading has finished without an error.
        if (matches.isEmpty() && !RecipeCatalogClient.loading() && error == null) {
            graphics.centeredText(font, Component.translatable("qol.catalog.empty"), width / 2, 95, 0xFFB4C9DB);
        }
    }
}
