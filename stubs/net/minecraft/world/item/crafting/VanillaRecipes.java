// Stand-in helper (not in Minecraft): a small built-in set of vanilla recipes over the stand-in's items.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class VanillaRecipes {
    /** A fresh manager over the built-in recipes (what the server loads at start and on /reload). */
    public static RecipeManager manager() {
        // Minecraft reads its recipes from data pack files rather than from code, so here only the
        // recipes listed in all() exist and no data pack can add or replace one.
        return new RecipeManager(all());
    }

    public static List<RecipeHolder<?>> all() {
        List<RecipeHolder<?>> out = new ArrayList<>();
        out.add(holder("gold_block", square(3, Items.GOLD_INGOT, new ItemStack(Items.GOLD_BLOCK))));
        out.add(holder("iron_block", square(3, Items.IRON_INGOT, new ItemStack(Items.IRON_BLOCK))));
        out.add(holder("snow_block", square(2, Items.SNOWBALL, new ItemStack(Items.SNOW_BLOCK))));
        out.add(holder("gold_ingot_from_gold_block", shapeless(new ItemStack(Items.GOLD_INGOT, 9), Items.GOLD_BLOCK)));
        out.add(holder("iron_ingot_from_iron_block", shapeless(new ItemStack(Items.IRON_INGOT, 9), Items.IRON_BLOCK)));
        out.add(holder("iron_nugget", shapeless(new ItemStack(Items.IRON_NUGGET, 9), Items.IRON_INGOT)));
        out.add(holder("gold_nugget", shapeless(new ItemStack(Items.GOLD_NUGGET, 9), Items.GOLD_INGOT)));
        out.add(holder("golden_apple", new ShapedRecipe(3, 3, List.of(
                Ingredient.of(Items.GOLD_INGOT), Ingredient.of(Items.GOLD_INGOT), Ingredient.of(Items.GOLD_INGOT),
                Ingredient.of(Items.GOLD_INGOT), Ingredient.of(Items.APPLE), Ingredient.of(Items.GOLD_INGOT),
                Ingredient.of(Items.GOLD_INGOT), Ingredient.of(Items.GOLD_INGOT), Ingredient.of(Items.GOLD_INGOT)),
                new ItemStack(Items.GOLDEN_APPLE))));
        out.add(holder("lantern", new ShapedRecipe(3, 3, List.of(
                Ingredient.of(Items.IRON_NUGGET), Ingredient.of(Items.IRON_NUGGET), Ingredient.of(Items.IRON_NUGGET),
                Ingredient.of(Items.IRON_NUGGET), Ingredient.of(Items.TORCH), Ingredient.of(Items.IRON_NUGGET),
                Ingredient.of(Items.IRON_NUGGET), Ingredient.of(Items.IRON_NUGGET), Ingredient.of(Items.IRON_NUGGET)),
                new ItemStack(Items.LANTERN))));
        // Vanilla also has blasting versions of these ore smelts; this stub has no blasting type
        // and leaves them out.
        out.add(holder("iron_ingot_from_smelting_raw_iron", smelt(Items.RAW_IRON, Items.IRON_INGOT, 0.7F)));
        out.add(holder("gold_ingot_from_smelting_raw_gold", smelt(Items.RAW_GOLD, Items.GOLD_INGOT, 1.0F)));
        out.add(holder("copper_ingot_from_smelting_raw_copper", smelt(Items.RAW_COPPER, Items.COPPER_INGOT, 0.7F)));
        out.add(holder("stone", smelt(Items.COBBLESTONE, Items.STONE, 0.1F)));
        out.add(holder("cooked_beef_from_campfire_cooking", new CampfireCookingRecipe(Ingredient.of(Items.BEEF), new ItemStack(Items.COOKED_BEEF), 0.35F, 600)));
        return out;
    }

    private static RecipeHolder<?> holder(String name, Recipe<?> recipe) {
        return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(name)), recipe);
    }

    private static ShapedRecipe square(int size, Item item, ItemStack result) {
        return new ShapedRecipe(size, size, Collections.nCopies(size * size, Ingredient.of(item)), result);
    }

    private static ShapelessRecipe shapeless(ItemStack result, Item... items) {
        List<Ingredient> ingredients = new ArrayList<>();
        for (Item item : items) ingredients.add(Ingredient.of(item));
        return new ShapelessRecipe(ingredients, result);
    }

    private static SmeltingRecipe smelt(Item input, Item result, float experience) {
        return new SmeltingRecipe(Ingredient.of(input), new ItemStack(result), experience, 200);
    }

    private VanillaRecipes() {
    }
}
