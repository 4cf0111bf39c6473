// Stand-in for Minecraft 26.3 (not the real code): an enchantment definition (data-driven in the game).
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
}
