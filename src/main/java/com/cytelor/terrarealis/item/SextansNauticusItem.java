/*
 * Defines a single-stack navigation item. When it is used on the server side, it builds one report
 * from the player's block position, facing direction, height against a sea-level datum and the
 * current moon phase. It sends that report to chat with a shorter overlay, plays a spyglass sound
 * and puts the item on a one-second cooldown. effettuaRilevamentoAstronomico normalises the yaw
 * and calls three helpers, each turning one number into a label.
 */
package com.cytelor.terrarealis.item;

import com.cytelor.terrarealis.worldgen.orography.MotoreOrografico;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * {@link SextansNauticusItem} est instrumentum caelestis navigationis:
 * plagam, altitudinem, phasem lunae et situm nuntiat.
 */
public class SextansNauticusItem extends Item {

    public SextansNauticusItem(Properties proprietates) {
        super(proprietates);
    }

    public SextansNauticusItem() {
        this(new Properties()
                .setId(com.cytelor.terrarealis.item.RegistrumRerum.CLAVIS_SEXTANS)
                .stacksTo(1)
                .rarity(Rarity.RARE));
    }

    @Override
    public InteractionResult use(Level mundus, Player nauta, InteractionHand manus) {
        ItemStack instrumentum = nauta.getItemInHand(manus);
        if (!mundus.isClientSide()) {
            this.effettuaRilevamentoAstronomico(mundus, nauta);
            
            // Cooldown parvus ad vitandum spam chat
            nauta.getCooldowns().addCooldown(instrumentum, 20);
        }
        return InteractionResult.SUCCESS;
    }

    public void effettuaRilevamentoAstronomico(Level mundus, Player nauta) {
        int posX = nauta.getBlockX();
        int posY = nauta.getBlockY();
        int posZ = nauta.getBlockZ();
        // Java's % keeps the sign of the dividend. A yaw of -90 stays -90 here and the fix below
        // makes it 270, while 450 becomes 90, so the angle always ends in [0, 360).
        float angulus = nauta.getYRot() % 360.0F;
        if (angulus < 0.0F) {
            angulus += 360.0F;
        }

        String plaga = this.determinaPlagaCardinalis(angulus);
        String phasisLunae = this.computaPhasemLunae(mundus);
        String altitudo = this.calcolaQuotaRelativa(posY);

        // The %.1f field is formatted with the default locale, so the decimal separator may be a
        // comma on some servers.
        String nuntius = String.format(
                "§6[Sestante Nautico] §eRotta: §f%s (%.1f°) §7| §eAltitudine: §a%s §7| §bFase Lunare: §f%s §7| §8[%d, %d, %d]",
                plaga, angulus, altitudo, phasisLunae, posX, posY, posZ
        );

        nauta.sendSystemMessage(Component.literal(nuntius));
        nauta.sendOverlayMessage(Component.literal("§6Rotta: §f" + plaga + " §7| §a" + altitudo));

        // Emitte sonum perspicilli
        mundus.playSound(
                null,
                nauta.getX(),
                nauta.getY(),
                nauta.getZ(),
                SoundEvents.SPYGLASS_USE,
                SoundSource.PLAYERS,
                1.0F,
                1.2F
        );
    }

    /**
     * Sectors are 45 degrees wide, following the game's yaw, where 0 faces south and 90 faces
     * west. The first test wraps across zero, so 350 and 10 both give Sud. Any angle from 292.5 up
     * to 337.5 falls through to the last line.
     */
    public String determinaPlagaCardinalis(float angulus) {
        if (angulus >= 337.5 || angulus < 22.5) return "Sud";
        if (angulus >= 22.5 && angulus < 67.5) return "Sud-Ovest";
        if (angulus >= 67.5 && angulus < 112.5) return "Ovest";
        if (angulus >= 112.5 && angulus < 157.5) return "Nord-Ovest";
        if (angulus >= 157.5 && angulus < 202.5) return "Nord";
        if (angulus >= 202.5 && angulus < 247.5) return "Nord-Est";
        if (angulus >= 247.5 && angulus < 292.5) return "Est";
        return "Sud-Est";
    }

    public String computaPhasemLunae(Level mundus) {
        // A day is 24000 ticks, and the day count modulo 8 picks the phase. For example, clock
        // time 100000 gives day 4, and 4 % 8 = 4, which is Luna Nuova. The modulo runs on the long
        // before the cast, so the int cannot overflow.
        int ordo = (int) ((mundus.getOverworldClockTime() / 24000L) % 8);
        // A negative clock time would give a remainder from -7 to -1; adding 8 shifts it back into
        // 0 to 7.
        if (ordo < 0) {
            ordo += 8;
        }
        return switch (ordo) {
            case 0 -> "Luna Piena (Marea Massima)";
            case 1 -> "Gibbosa Calante";
            case 2 -> "Ultimo Quarto";
            case 3 -> "Mezzaluna Calante";
            case 4 -> "Luna Nuova";
            case 5 -> "Mezzaluna Crescente";
            case 6 -> "Primo Quarto";
            case 7 -> "Gibbosa Crescente";
            // A switch expression over an int needs a default to compile; with ordo kept in 0 to 7
            // this branch is never taken.
            default -> "Sconosciuta";
        };
    }

    public String calcolaQuotaRelativa(int posY) {
        // Altitudo relativa ad Y=63
        int differentia = posY - MotoreOrografico.SEA_LEVEL_DATUM;
        // A negative difference already carries its minus sign, so only zero and positive values
        // get a plus. A player standing exactly at the datum reads +0m s.l.m.
        return (differentia >= 0 ? "+" : "") + differentia + "m s.l.m.";
    }
}
