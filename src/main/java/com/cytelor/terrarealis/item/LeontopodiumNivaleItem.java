/*
 * Defines a stackable epic flower. When it is used on the server side, it gives the user
 * regeneration and slow falling, plays a chime and removes one flower from the held stack, unless
 * the player has the instant-build ability of creative mode. use reads the stack from the hand
 * that triggered it and hands the effects and messages to largireLevitatemAlpinam. It then returns
 * SUCCESS on both sides.
 */
package com.cytelor.terrarealis.item;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * {@link LeontopodiumNivaleItem} est flos montanus:
 * consumptus regenerationem et casum lentum confert.
 */
public class LeontopodiumNivaleItem extends Item {

    public LeontopodiumNivaleItem(Properties proprietates) {
        super(proprietates);
    }

    public LeontopodiumNivaleItem() {
        this(new Properties()
                .setId(com.cytelor.terrarealis.item.RegistrumRerum.CLAVIS_LEONTOPODIUM)
                .stacksTo(64)
                .rarity(Rarity.EPIC));
    }

    @Override
    public InteractionResult use(Level mundus, Player viator, InteractionHand manus) {
        // Taken from the hand passed to use, so a flower held in the off hand is the one that gets
        // consumed.
        ItemStack flos = viator.getItemInHand(manus);
        if (!mundus.isClientSide()) {
            // Largire Levitāte et Sanitātem Montis
            this.largireLevitatemAlpinam(viator);
            
            // Emitte sonum Gemmae Anima
            mundus.playSound(
                    null,
                    viator.getX(),
                    viator.getY(),
                    viator.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.2F
            );

            // Consume florem (non in modo creativo)
            if (!viator.getAbilities().instabuild) {
                // Shrinking a stack of one leaves it empty, which clears the flower from the hand.
                flos.shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Durations are in ticks, at 20 per second, and amplifiers count from zero. So 300 ticks at
     * amplifier 1 is level two for 15 seconds, and 500 ticks at amplifier 0 is level one for 25
     * seconds.
     */
    public void largireLevitatemAlpinam(Player viator) {
        // Regeneratio II per 15 secunda, Casus Lentus per 25 secunda
        viator.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 300, 1));
        viator.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 500, 0));

        viator.sendSystemMessage(Component.literal("§b[Leontopodium Nivale] §fIl profumo alpino conferisce passo leggero e guarigione (Sanitas Alpina)."));
        viator.sendOverlayMessage(Component.literal("§bLevitas et Sanitas (+Regeneratio)"));
    }
}
