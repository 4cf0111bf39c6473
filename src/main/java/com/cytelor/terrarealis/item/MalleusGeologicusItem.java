/*
 * Defines a damageable hammer. When it is used on a block on the server side, it reports the
 * block's name, its Y coordinate and a depth band chosen from that Y, then plays an anvil sound at
 * the block. useOn takes the level, position, player and stack from the context and delegates to
 * scrutaStratumGeologicum, which asks determinaNomenStrati for the band. One durability point is
 * taken per use, but only when a player is present.
 */
package com.cytelor.terrarealis.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * {@link MalleusGeologicusItem} est malleus lapidarius:
 * saxum percussum nominat et stratum secundum altitudinem determinat.
 */
public class MalleusGeologicusItem extends Item {

    public MalleusGeologicusItem(Properties proprietates) {
        super(proprietates);
    }

    /**
     * Setting durability also limits the stack to one. RegistrumRerum registers through the
     * one-argument constructor with its own matching properties, not through this one.
     */
    public MalleusGeologicusItem() {
        this(new Properties()
                .setId(com.cytelor.terrarealis.item.RegistrumRerum.CLAVIS_MALLEUS)
                .durability(256)
                .rarity(Rarity.UNCOMMON));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level mundus = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // The context can carry no player, so every use of this variable below is guarded against
        // null.
        Player explorator = context.getPlayer();
        ItemStack instrumentum = context.getItemInHand();

        if (!mundus.isClientSide()) {
            // Scrutari stratum geologicum bloci percussi
            this.scrutaStratumGeologicum(mundus, pos, explorator);

            // Detrimentum instrumenti
            if (explorator != null) {
                // Costs one point per use. The hand used tells the game where to show the break
                // when durability runs out.
                instrumentum.hurtAndBreak(1, explorator, context.getHand());
            }
        }
        return InteractionResult.SUCCESS;
    }

    public void scrutaStratumGeologicum(Level mundus, BlockPos pos, Player explorator) {
        BlockState status = mundus.getBlockState(pos);
        // The block's name component is turned into plain text so it can go into String.format.
        String saxum = status.getBlock().getName().getString();
        int altitudoY = pos.getY();
        
        // Determina aevum geologicum secundum Y
        String stratumNomen = this.determinaNomenStrati(altitudoY);

        if (explorator != null) {
            // Nuntius chat
            explorator.sendSystemMessage(Component.literal(
                    String.format("§7[Malleus Geologicus] §fMatrice: §e%s §7| Quota: §bY=%d §7| Orizzonte: §a%s", 
                            saxum, altitudoY, stratumNomen)
            ));
            // Overlay imperativum
            explorator.sendOverlayMessage(Component.literal("§eExemplum Mineralis: §f" + saxum));
        }

        // Emitte sonum incudis percussae
        mundus.playSound(
                null,
                pos.getX(),
                pos.getY(),
                pos.getZ(),
                SoundEvents.ANVIL_HIT,
                SoundSource.BLOCKS,
                0.6F,
                1.8F
        );
    }

    /**
     * Bands are open at the top and tested from the highest down. Y=141 gives the alpine band,
     * Y=140 through Y=1 give the continental band, and Y=0 or any negative Y gives the deep band.
     */
    public String determinaNomenStrati(int altitudoY) {
        if (altitudoY > 140) return "Stratum Alpinum Superius (Calcare Cristallino)";
        if (altitudoY > 0) return "Tabula Continentalis (Granito e Arenaria)";
        return "Profundum Tectonicum (Ardesia Profonda e Scisto)";
    }
}
