// Stand-in for Minecraft 26.3 (not the real code): a menu with a crafting grid and a result slot.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public abstract class AbstractCraftingMenu extends RecipeBookMenu {
    private final int width;
    private final int height;
    protected final CraftingContainer craftSlots;
    protected final SimpleContainer resultSlots = new SimpleContainer(1);

    protected AbstractCraftingMenu(MenuType<?> menuType, int containerId, int width, int height) {
        super(menuType, containerId);
        this.width = width;
        this.height = height;
        this.craftSlots = new TransientCraftingContainer(this, width, height);
    }

    /** The result slot: nothing can be put in it; taking the result (all of it) uses up one item of each filled grid slot. */
    protected Slot addResultSlot(int x, int y) {
        return addSlot(new Slot(resultSlots, 0, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public ItemStack remove(int amount) {
                return super.remove(getItem().getCount());
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Each filled grid slot only loses one item here, with no remainders and no
                // crafting statistics. Minecraft's result slot also puts back recipe remainders,
                // such as the empty bucket left by a milk bucket, and counts the craft for
                // statistics and advancements.
                for (int i = 0; i < craftSlots.getContainerSize(); i++) if (!craftSlots.getItem(i).isEmpty()) craftSlots.removeItem(i, 1);
            }
        });
    }

    protected void addCraftingGridSlots(int left, int top) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) addSlot(new Slot(craftSlots, col + row * width, left + col * 18, top + row * 18));
        }
    }

    public int getGridWidth() {
        return width;
    }

    public int getGridHeight() {
        return height;
    }

    public CraftingContainer getCraftSlots() {
        return craftSlots;
    }

    /** The player whose inventory is below the grid. */
    protected abstract Player owner();

    /** The grid changed: on the server the result slot shows what the grid crafts now. */
    public void slotsChanged(Container container) {
        if (container != craftSlots || resultSlots == null || owner() == null) return;
        if (!(owner().level() instanceof ServerLevel level)) return;
        CraftingInput input = craftSlots.asCraftInput();
        ItemStack result = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().assemble(input)).orElse(ItemStack.EMPTY);
        // This stub only sets the result. Minecraft also checks whether the player may use the
        // recipe (the limited-crafting game rule) and sends the result slot to the client at once.
        resultSlots.setItem(0, result);
    }

    @Override
    public boolean placeRecipe(RecipeHolder<?> recipe, Inventory inventory) {
        List<Ingredient> cells = new ArrayList<>();
        for (int i = 0; i < width * height; i++) cells.add(null);
        if (recipe.value() instanceof ShapedRecipe shaped) {
            if (shaped.width() > width || shaped.height() > height) return false;
            for (int y = 0; y < shaped.height(); y++) {
                for (int x = 0; x < shaped.width(); x++) cells.set(x + y * width, shaped.pattern().get(x + y * shaped.width()));
            }
        } else if (recipe.value() instanceof ShapelessRecipe shapeless) {
            if (shapeless.ingredients().size() > width * height) return false;
            for (int i = 0; i < shapeless.ingredients().size(); i++) cells.set(i, shapeless.ingredients().get(i));
        } else {
            return false;
        }
        List<Slot> inputs = new ArrayList<>();
        for (Slot slot : slots) if (slot.container == craftSlots) inputs.add(slot);
        if (!clearInputs(inputs, inventory)) return false;
        return fillInputs(inputs, cells, inventory);
    }

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents contents) {
        for (int i = 0; i < craftSlots.getContainerSize(); i++) contents.accountStack(craftSlots.getItem(i));
    }
}
