// Stand-in for Minecraft 26.3 (not the real code): placeholder created by H2 for the registry keys; owner extends it.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
