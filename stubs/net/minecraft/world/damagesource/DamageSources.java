// Stand-in for Minecraft 26.3 (not the real code): factory of the common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike Minecraft's, this is built without a registry access, and its sources carry only a key.
 * No damage type data (exhaustion, scaling, tags) is behind them.
 */
public class DamageSources {
    private final DamageSource generic = new DamageSource(DamageTypes.GENERIC);
    private final DamageSource fall = new DamageSource(DamageTypes.FALL);
    private final DamageSource inFire = new DamageSource(DamageTypes.IN_FIRE);
    private final DamageSource onFire = new DamageSource(DamageTypes.ON_FIRE);
    private final DamageSource lava = new DamageSource(DamageTypes.LAVA);
    private final DamageSource drown = new DamageSource(DamageTypes.DROWN);
    private final DamageSource magic = new DamageSource(DamageTypes.MAGIC);
    private final DamageSource fellOutOfWorld = new DamageSource(DamageTypes.FELL_OUT_OF_WORLD);

    public DamageSource source(net.minecraft.resources.ResourceKey<DamageType> type, Entity direct, Entity causing) {
        return new DamageSource(type, direct, causing);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource generic() {
        return generic;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource inFire() {
        return inFire;
    }

    public DamageSource onFire() {
        return onFire;
    }

    public DamageSource lava() {
        return lava;
    }

    public DamageSource drown() {
        return drown;
    }

    public DamageSource magic() {
        return magic;
    }

    public DamageSource fellOutOfWorld() {
        return fellOutOfWorld;
    }
}
