// Stand-in for Minecraft 26.3 (not the real code): the vanilla CrossbowItem class (a damageable tool; only its type is used).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
