/*
 * Shows one catalog entry: its ingredients in a paged grid, its result and crafting station, a
 * favourite toggle, and a button that asks the server to fill the recipe into the container screen
 * beneath the stack of QolScreens. init builds the widgets for the current ingredientPage and
 * reruns through rebuildWidgets when paging. fillProblem returns a translation key for the first
 * unmet precondition, or null. tick calls updateFill so the button state and tooltip stay current,
 * and place checks again before sending. epoch is the catalog revision the entry came from; a
 * different current revision marks the entry stale.
 */
package com.cytelor.terrarealis.client.qol;

import com.cytelor.terrarealis.qol.RecipeCatalog;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public final class RecipeDetailScreen extends QolScreen {
    private final RecipeCatalog.Entry entry;
    private final int epoch;
    private int ingredientPage;
    private Button fill;

    public RecipeDetailScreen(Screen parent, RecipeCatalog.Entry entry, int epoch) {
        super(Component.translatable("qol.recipe.title"), parent);
        this.entry = entry;
        this.epoch = epoch;
    }

    @Override
    protected void init() {
        int cx = width / 2;
        int y = 60;
        List<SlotDisplay> ingredients = RecipeCatalogClient.ingredients(entry);
        int grid = 3;
        // Shaped recipes use their own width so inputs keep their columns; other displays use
        // three columns.
        if (entry.display() != null
                && entry.display().display() instanceof ShapedCraftingRecipeDisplay shaped) {
            grid = Math.max(1, shaped.width());
        }
        // 160 pixels stay free for the result column; a width of 427 allows 267 / 24 = 11 columns.
        int maxCols = Math.max(1, (width - 160) / 24);
        grid = Math.min(grid, maxCols);
        int rows = Math.max(1, (height - 155) / 24);
        int perPage = grid * rows;
        int begin = ingredientPage * perPage;
        // The last valid page index is (size - 1) / perPage, which is 0 for an empty list; a
        // stored page past the end is pulled back.
        ingredientPage = Math.clamp(ingredientPage, 0, Math.max(0, (ingredients.size() - 1) / perPage));
        // begin must come from the clamped page, or the loop could start past the list.
        begin = ingredientPage * perPage;
        for (int i = begin; i < Math.min(ingredients.size(), begin + perPage); i++) {
            SlotDisplay slot = ingredients.get(i);
            int at = i - begin;
            item(cx - 130 + at % grid * 24, y + at / grid * 24, slot,
                    Component.translatable("qol.recipe.ingredient"));
        }
        if (entry.display() != null) {
            // The result and station tiles sit on the right at fixed offsets from the centre.
            item(cx + 52, y + 24, entry.display().display().result(), Component.translatable("qol.recipe.result"));
            item(cx + 90, y + 24, entry.display().display().craftingStation(),
                    Component.translatable("qol.recipe.station"));
        }
        // Paging buttons exist only when the ingredients overflow one page.
        if (ingredients.size() > perPage) {
            Button previous = addRenderableWidget(Button.builder(Component.literal("‹"), b -> {
                ingredientPage--;
                // rebuildWidgets reruns init, which lays out the new page.
                rebuildWidgets();
            }).bounds(cx - 130, height - 90, 26, 20).build());
            previous.active = ingredientPage > 0;
            Button next = addRenderableWidget(Button.builder(Component.literal("›"), b -> {
                ingredientPage++;
                rebuildWidgets();
            }).bounds(cx - 100, height - 90, 26, 20).build());
            next.active = begin + perPage < ingredients.size();
        }
        addRenderableWidget(Button.builder(favoriteLabel(), b -> {
            QolPreferences p = QolPreferences.get();
            String key = entry.recipe().toString();
            // remove returns false when the key was absent, so one button both removes and adds.
            // Adding is refused once 4096 favourites are stored.
            if (!p.favorites.remove(key)) {
                if (p.favorites.size() >= 4096) {
                    QolClient.message("qol.favorites.full");
                    return;
                }
                p.favorites.add(key);
            }
            // A failed save is reported, but the in-memory change stays.
            if (!p.save()) QolClient.message("qol.preferences.error");
            b.setMessage(favoriteLabel());
        }).bounds(12, height - 54, 120, 20).build());
        fill = addRenderableWidget(Button.builder(Component.translatable("qol.recipe.fill"), b -> place())
                .bounds(width - 172, height - 54, 160, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 - 50, height - 28, 100, 20).build());
        updateFill();
    }

    private Component favoriteLabel() {
        return Component.translatable(QolPreferences.get().favorites.contains(entry.recipe().toString())
                ? "qol.recipe.unfavorite" : "qol.recipe.favorite");
    }

    private void item(int x, int y, SlotDisplay slot, Component label) {
        addRenderableWidget(new RecipeTile(x, y, 23, label,
                () -> RecipeCatalogClient.cycle(RecipeCatalogClient.resolve(slot)),
                right -> {
                    ItemStack stack = RecipeCatalogClient.cycle(RecipeCatalogClient.resolve(slot));
                    if (!stack.isEmpty()) QolClient.openCatalog(this, stack, right);
                },
                () -> false));
    }

    private Screen nativeParent() {
        // Walks up through QolScreen parents to the first screen that is not one, which is the
        // screen a fill must target.
        Screen screen = parent;
        while (screen instanceof QolScreen q) screen = q.parent;
        return screen;
    }

    private String fillProblem() {
        // Checks run in order: stale entry, locks, held cursor stack or pending operation,
        // matching container screen, station fit, learned recipe.
        if (minecraft.player == null || minecraft.gameMode == null || epoch != RecipeCatalogClient.revision()
                || entry.display() == null) return "qol.recipe.stale";
        if (QolPreferences.get().locks != 0L) return "qol.recipe.locks";
        if (!minecraft.player.containerMenu.getCarried().isEmpty() || QolClient.pending()) return "qol.inventory.error.3";
        Screen screen = nativeParent();
        // The underlying screen must be a container screen whose menu is still the player's
        // current menu.
        if (!(screen instanceof AbstractContainerScreen<?> container)
                || container.getMenu() != minecraft.player.containerMenu) return "qol.recipe.open_station";
        AbstractContainerMenu menu = container.getMenu();
        RecipeDisplay display = entry.display().display();
        if (menu instanceof AbstractCraftingMenu crafting) {
            if (display instanceof ShapedCraftingRecipeDisplay shaped) {
                // A shaped recipe fits only if both dimensions fit the grid, so a 3x3 recipe is
                // rejected in the 2x2 inventory grid.
                if (shaped.width() > crafting.getGridWidth() || shaped.height() > crafting.getGridHeight()) {
                    return "qol.recipe.open_station";
                }
            } else if (!(display instanceof ShapelessCraftingRecipeDisplay shapeless)
                    || shapeless.ingredients().size() > crafting.getGridWidth() * crafting.getGridHeight()) {
                return "qol.recipe.open_station";
            }
        } else if (!(menu instanceof AbstractFurnaceMenu) || !(display instanceof FurnaceRecipeDisplay)
                // Each furnace-like menu cooks one recipe type; a campfire recipe has no menu at all.
                || !entry.type().equals(Identifier.withDefaultNamespace(menu.getType() == MenuType.BLAST_FURNACE ? "blasting"
                        : menu.getType() == MenuType.SMOKER ? "smoking" : "smelting"))) {
            return "qol.recipe.open_station";
        }
        // A recipe counts as learned when its display id appears in any recipe book collection.
        boolean learned = minecraft.player.getRecipeBook().getCollections().stream()
                .anyMatch(collection -> collection.getRecipes().stream()
                        .anyMatch(known -> known.id().equals(entry.display().id())));
        return learned ? null : "qol.recipe.unlearned";
    }

    private void updateFill() {
        String problem = fillProblem();
        fill.active = problem == null;
        fill.setTooltip(Tooltip.create(Component.translatable(problem == null ? "qol.recipe.fill_hint" : problem)));
    }

    private void place() {
        // The state may have changed since the last tick, so it is checked again here.
        if (fillProblem() != null) return;
        // The menu is read before switching back to the container screen, then placement is
        // requested for its id; false asks for a single set rather than as many as fit.
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        QolClient.show(nativeParent());
        minecraft.gameMode.handlePlaceRecipe(menu.containerId, entry.display().id(), false);
    }

    @Override
    public void tick() {
        // The fill button is rechecked every tick because inventory, screen and catalog state can
        // change at any time.
        if (minecraft.player == null || minecraft.level == null) onClose();
        else updateFill();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xF00A101A);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFE085);
        graphics.centeredText(font, Component.literal(font.plainSubstrByWidth(entry.recipe().toString(), width - 24)),
                width / 2, 30, 0xFFBDCFDF);
        graphics.text(font, Component.translatable("qol.recipe.inputs"), width / 2 - 130, 47, 0xFFBDCFDF);
        graphics.text(font, Component.translatable("qol.recipe.output_station"), width / 2 + 48, 47, 0xFFBDCFDF);
        // Without a display only a placeholder message is shown.
        if (entry.display() == null) {
            graphics.centeredText(font, Component.translatable("qol.recipe.variable"), width / 2, 88, 0xFFBDCFDF);
        } else if (entry.display().display() instanceof FurnaceRecipeDisplay f) {
            // Duration is in ticks, so 200 ticks show as 10.0 seconds.
            graphics.centeredText(font, Component.translatable("qol.recipe.smelting", f.duration() / 20.0, f.experience()),
                    width / 2, height - 76, 0xFFBDCFDF);
        }
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }
}
