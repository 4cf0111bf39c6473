// Stand-in for Minecraft 26.3 (not the real code): the vanilla FishingRodItem class (a damageable tool; only its type is used).
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
