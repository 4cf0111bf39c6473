/*
 * Defines and registers three relic items, one for each KeeperAspect, and adds them to the combat
 * creative tab. Each relic is a Relic item that holds its aspect. When used on the server, it
 * applies that aspect's effects to the player, then puts all three relics on cooldown, shows
 * particles and plays a sound. forAspect maps an aspect to its item, for example to pick a
 * keeper's reward.
 */
package com.cytelor.terrarealis.dungeon;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;

/** Las reliquias de los Guardianes, una por aspecto, con enfriamiento compartido. */
public final class DungeonRelics {
    public static final Item STONE = register(KeeperAspect.STONE);
    public static final Item EMBER = register(KeeperAspect.EMBER);
    public static final Item TIDE = register(KeeperAspect.TIDE);

    /**
     * The switch covers every enum constant, so it needs no default branch and each aspect returns
     * its own item.
     */
    public static Item forAspect(KeeperAspect aspect) {
        return switch (aspect) {
            case STONE -> STONE;
            case EMBER -> EMBER;
            case TIDE -> TIDE;
        };
    }

    /**
     * The id is the aspect key plus "_relic", for example "ember_relic". Each relic stacks to 1,
     * is epic rarity, always shows the enchantment glint, and carries one lore line from the key
     * "relic.terra_realis.<aspect>".
     */
    private static Item register(KeeperAspect aspect) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("terra_realis", aspect.key() + "_relic"));
        return Registry.register(BuiltInRegistries.ITEM, key,
                new Relic(new Item.Properties().setId(key).stacksTo(1).rarity(Rarity.EPIC)
                        .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)
                        .component(DataComponents.LORE,
                                new ItemLore(List.of(
                                        Component.translatable("relic.terra_realis." + aspect.key())))),
                        aspect));
    }

    /**
     * Only adds the already-registered items to the creative combat tab; the items themselves are
     * registered when the class loads.
     */
    public static void register() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register(entries -> {
            entries.accept(STONE);
            entries.accept(EMBER);
            entries.accept(TIDE);
        });
    }

    /** Reliquia: al usarla aplica un efecto breve segun el aspecto del guardian. */
    private static final class Relic extends Item {
        private final KeeperAspect aspect;

        Relic(Item.Properties properties, KeeperAspect aspect) {
            super(properties);
            this.aspect = aspect;
        }

        @Override
        public InteractionResult use(Level world, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            // Returns FAIL before any effect, so a relic on cooldown does nothing on either side.
            if (player.getCooldowns().isOnCooldown(stack)) {
                return InteractionResult.FAIL;
            }
            // Effects, cooldowns, particles and sound run only on the server; the client just
            // returns SUCCESS below.
            if (world instanceof ServerLevel level) {
                switch (aspect) {
                    // Piedra: resistencia breve
                    case STONE -> player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 20 * 4, 1));
                    // Brasa: velocidad y resistencia al fuego
                    case EMBER -> {
                        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 20 * 6, 1));
                        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 20 * 6, 0));
                    }
                    // Marea: quita veneno y lentitud, da respiracion acuatica
                    case TIDE -> {
                        player.removeEffect(MobEffects.POISON);
                        player.removeEffect(MobEffects.SLOWNESS);
                        player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 20 * 20, 0));
                    }
                }
                // las tres reliquias comparten el enfriamiento
                for (Item relic : List.of(STONE, EMBER, TIDE)) {
                    // 20 * 30 = 600 ticks, which is 30 seconds at 20 ticks per second. Each relic
                    // gets its own cooldown entry, so using any one relic blocks all three.
                    player.getCooldowns().addCooldown(new ItemStack(relic), 20 * 30);
                }
                // 24 enchant particles are spread around a point one block above the player's
                // feet.
                level.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1, player.getZ(),
                        24, 0.5, 0.7, 0.5, 0.1);
                // A null player means the sound is sent to everyone nearby, including the user.
                level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                        SoundSource.PLAYERS, 1.0f, 1.0f);
            }
            // Reached on both sides; on the client it does not mean an effect was applied.
            return InteractionResult.SUCCESS;
        }
    }

    private DungeonRelics() {
    }
}
