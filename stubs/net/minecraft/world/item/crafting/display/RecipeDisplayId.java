// Stand-in for Minecraft 26.3 (not the real code): the server's number for one recipe display.
package net.minecraft.world.item.crafting.display;

public record RecipeDisplayId(int index) {
}
