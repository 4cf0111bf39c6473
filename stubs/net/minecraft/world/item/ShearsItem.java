// Stand-in for Minecraft 26.3 (not the real code): the vanilla ShearsItem class (a damageable tool; only its type is used).
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }
}
