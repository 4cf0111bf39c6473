// Stand-in for Minecraft 26.3 (not the real code): an item worn in an equipment slot; using it swaps it with what the slot holds.
package net.minecraft.world.item.component;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {
}
