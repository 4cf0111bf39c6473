// Stand-in for Minecraft 26.3 (not the real code): the sound events the mod names, registered under minecraft:<id>.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Declares each sound event as a constant, registered under the minecraft namespace when the class
 * initialises; register returns the event already in the registry for that id instead of
 * registering it again.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("block.amethyst_block.resonate");
    public static final SoundEvent ARROW_SHOOT = register("entity.arrow.shoot");
    public static final SoundEvent AXE_STRIP = register("item.axe.strip");
    public static final SoundEvent ANVIL_HIT = register("block.anvil.hit");
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
    public static final SoundEvent BELL_RESONATE = register("block.bell.resonate");
    public static final SoundEvent BOOK_PAGE_TURN = register("item.book.page_turn");
    public static final SoundEvent BRUSH_GENERIC = register("item.brush.brushing.generic");
    public static final SoundEvent BUCKET_EMPTY = register("item.bucket.empty");
    public static final SoundEvent BUCKET_EMPTY_LAVA = register("item.bucket.empty_lava");
    public static final SoundEvent BUCKET_FILL = register("item.bucket.fill");
    public static final SoundEvent BUCKET_FILL_LAVA = register("item.bucket.fill_lava");
    public static final SoundEvent ELYTRA_FLYING = register("item.elytra.flying");
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport");
    public static final SoundEvent FIRE_EXTINGUISH = register("block.fire.extinguish");
    public static final SoundEvent GRAVEL_FALL = register("block.gravel.fall");
    public static final SoundEvent HOE_TILL = register("item.hoe.till");
    public static final SoundEvent HONEY_DRINK = register("item.honey_bottle.drink");
    public static final SoundEvent IRON_GOLEM_ATTACK = register("entity.iron_golem.attack");
    public static final SoundEvent IRON_GOLEM_DEATH = register("entity.iron_golem.death");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent POINTED_DRIPSTONE_DRIP_WATER_INTO_CAULDRON = register("block.pointed_dripstone.drip_water_into_cauldron");
    public static final SoundEvent SHOVEL_FLATTEN = register("item.shovel.flatten");
    public static final SoundEvent SPYGLASS_USE = register("item.spyglass.use");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent STONE_STEP = register("block.stone.step");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("entity.warden.sonic_boom");
    public static final SoundEvent WATER_AMBIENT = register("block.water.ambient");
    public static final SoundEvent WET_SPONGE_DRIES = register("block.wet_sponge.dries");
    public static final SoundEvent WITHER_SPAWN = register("entity.wither.spawn");

    private SoundEvents() {
    }

    /** Registers the sound under minecraft:<path> once. */
    private static SoundEvent register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        SoundEvent existing = BuiltInRegistries.SOUND_EVENT.getValue(id);
        if (existing != null) return existing;
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
