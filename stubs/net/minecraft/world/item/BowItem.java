// Stand-in for Minecraft 26.3 (not the real code): the vanilla BowItem class (a damageable tool; only its type is used).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
