/*
 * Defines a single-stack rare chart item. When it is used on the server side, it sends the user a
 * chat line and an overlay line and plays a page-turn sound at their position. Nothing is consumed
 * and no cooldown is set, so it can be used again at once. On the client side use only returns
 * SUCCESS.
 */
package com.cytelor.terrarealis.item;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * {@link ChartaNauticaItem} est charta nautica antiqua:
 * usu cursus commerciorum et portus refugii nuntiat.
 */
public class ChartaNauticaItem extends Item {

    public ChartaNauticaItem(Properties proprietates) {
        super(proprietates);
    }

    /**
     * Builds its own properties carrying the chart key. RegistrumRerum does not call this
     * constructor: it registers through the one-argument constructor, passing properties it has
     * already stamped with the same key.
     */
    public ChartaNauticaItem() {
        this(new Properties()
                .setId(com.cytelor.terrarealis.item.RegistrumRerum.CLAVIS_CHARTA)
                .stacksTo(1)
                .rarity(Rarity.RARE));
    }

    @Override
    public InteractionResult use(Level mundus, Player nauta, InteractionHand manus) {
        // The messages and sound are produced only on the server; the client side skips straight
        // to returning SUCCESS.
        if (!mundus.isClientSide()) {
            // Revela Cursum Commerciorum et Portūs Refugii
            this.revelaCursumNauticum(nauta);
            
            // Emitte sonum paginae versae
            mundus.playSound(
                    null,
                    nauta.getX(),
                    nauta.getY(),
                    nauta.getZ(),
                    SoundEvents.BOOK_PAGE_TURN,
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }
        return InteractionResult.SUCCESS;
    }

    public void revelaCursumNauticum(Player nauta) {
        // The same news goes out twice: the full text to chat, and a shorter line through the
        // overlay call below.
        nauta.sendSystemMessage(Component.literal("§3[Charta Nautica Antiqua] §bLe annotazioni geografiche tracciano rotte commerciali sicure e porti riparati."));
        nauta.sendOverlayMessage(Component.literal("§3Cursus Nauticus & Portus Revelatus"));
    }
}
