// Stand-in for Minecraft 26.3 (not the real code): the vanilla status effects the mod names, registered in BuiltInRegistries.MOB_EFFECT.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * The effects are plain markers: what each does (speed, resistance, regeneration...) is applied by
 * the entity code that asks for them.
 */
public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final Holder<MobEffect> RESISTANCE = register("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900);
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", MobEffectCategory.BENEFICIAL, 0x98DAC0);
    public static final Holder<MobEffect> BLINDNESS = register("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final Holder<MobEffect> POISON = register("poison", MobEffectCategory.HARMFUL, 0x87A363);
    public static final Holder<MobEffect> LEVITATION = register("levitation", MobEffectCategory.HARMFUL, 0xCEFFFF);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", MobEffectCategory.BENEFICIAL, 0xF3CFB9);
    public static final Holder<MobEffect> DARKNESS = register("darkness", MobEffectCategory.HARMFUL, 0x292721);

    private static Holder<MobEffect> register(String name, MobEffectCategory category, int color) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name),
                new MobEffect(category, color));
    }

    /** Touching this class registers the effects. */
    public static void bootstrap() {
    }

    private MobEffects() {
    }
}
