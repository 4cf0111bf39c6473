// Stand-in for Minecraft 26.3 (not the real code): marks an item as a weapon that wears when it hits.
package net.minecraft.world.item.component;

public record Weapon(int itemDamagePerAttack) {
}
