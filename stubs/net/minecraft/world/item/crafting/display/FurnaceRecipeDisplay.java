// Stand-in for Minecraft 26.3 (not the real code): a furnace recipe's display (duration in ticks).
package net.minecraft.world.item.crafting.display;

public record FurnaceRecipeDisplay(SlotDisplay ingredient, SlotDisplay fuel, SlotDisplay result, SlotDisplay craftingStation,
                                   int duration, float experience) implements RecipeDisplay {
}
