/*
 * Defines a spice pouch that stacks to 16. When it is used on the server side, it gives the user
 * speed and resistance, plays a drinking sound and removes one pouch from the held stack, unless
 * the player has creative mode's instant-build ability. use reads the stack from the triggering
 * hand and delegates the effects and messages to conferVigorem. It returns SUCCESS on both sides.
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
 * {@link SaccusAromatumItem} continet exotica condimenta atque specias:
 * consumptus velocitatem et firmitatem confert.
 */
public class SaccusAromatumItem extends Item {

    public SaccusAromatumItem(Properties proprietates) {
        super(proprietates);
    }

    public SaccusAromatumItem() {
        this(new Properties()
                .setId(com.cytelor.terrarealis.item.RegistrumRerum.CLAVIS_SACCUS)
                .stacksTo(16)
                .rarity(Rarity.RARE));
    }

    @Override
    public InteractionResult use(Level mundus, Player viator, InteractionHand manus) {
        // Read from the hand passed to use, so the pouch consumed is the one actually used, main
        // hand or off hand.
        ItemStack saccus = viator.getItemInHand(manus);
        if (!mundus.isClientSide()) {
            // Conferre Velocitātem et Firmitātem
            this.conferVigorem(viator);
            
            // Emitte sonum Mellis Potus
            mundus.playSound(
                    null,
                    viator.getX(),
                    viator.getY(),
                    viator.getZ(),
                    SoundEvents.HONEY_DRINK,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.4F
            );

            // Consumi saccum (non in modo creativo)
            if (!viator.getAbilities().instabuild) {
                // One pouch per use; a stack of one becomes empty and leaves the hand.
                saccus.shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Ticks run 20 per second and amplifiers start at zero. So 600 ticks at amplifier 1 is speed
     * level two for 30 seconds, and 400 ticks at amplifier 0 is resistance level one for 20
     * seconds.
     */
    public void conferVigorem(Player viator) {
        // Velocitas II per 30 secunda, Resistentia I per 20 secunda
        viator.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1));
        viator.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 400, 0));

        viator.sendSystemMessage(Component.literal("§6[Saccus Aromatum] §fL'essenza aromatica dona vigore al corpo (Velocitas et Firmitas)."));
        viator.sendOverlayMessage(Component.literal("§6Vigor Aromatum (+Velocitas)"));
    }
}
