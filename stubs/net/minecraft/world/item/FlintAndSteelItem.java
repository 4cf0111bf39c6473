// Stand-in for Minecraft 26.3 (not the real code): the vanilla FlintAndSteelItem class (a damageable tool; only its type is used).
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }
}
