// Stand-in for Minecraft 26.3 (not the real code): the sounds a block makes when broken, stepped on and placed.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType GRASS = of("grass");
    public static final SoundType STONE = of("stone");
    public static final SoundType METAL = of("metal", 1.0F, 1.5F);
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = of("wool");
    public static final SoundType SAND = of("sand");
    public static final SoundType SNOW = of("snow");
    public static final SoundType POWDER_SNOW = of("powder_snow");
    public static final SoundType LADDER = of("ladder");
    public static final SoundType ANVIL = of("anvil", 0.3F, 1.0F);
    public static final SoundType LANTERN = of("lantern");
    public static final SoundType BAMBOO = of("bamboo");
    public static final SoundType WET_GRASS = of("wet_grass");
    /**
     * Minecraft's crop sound type steps, hits and falls with grass sounds and places with a
     * planting sound; here all five are block.crop events.
     */
    public static final SoundType CROP = of("crop");
    public static final SoundType CHAIN = of("chain");
    public static final SoundType BASALT = of("basalt");
    public static final SoundType CALCITE = of("calcite");
    public static final SoundType TUFF = of("tuff");
    public static final SoundType DEEPSLATE = of("deepslate");
    public static final SoundType DEEPSLATE_BRICKS = of("deepslate_bricks");
    public static final SoundType POINTED_DRIPSTONE = of("pointed_dripstone");
    public static final SoundType MOSS = of("moss");
    public static final SoundType MUD = of("mud");
    public static final SoundType PACKED_MUD = of("packed_mud");
    public static final SoundType MUDDY_MANGROVE_ROOTS = of("muddy_mangrove_roots");
    public static final SoundType ROOTED_DIRT = of("rooted_dirt");
    public static final SoundType SOUL_SOIL = of("soul_soil");
    public static final SoundType AMETHYST = of("amethyst_block");
    public static final SoundType NETHER_BRICKS = of("nether_bricks");
    public static final SoundType MUD_BRICKS = of("mud_bricks");
    public static final SoundType COPPER = of("copper");
    public static final SoundType LODESTONE = of("lodestone");
    public static final SoundType SPONGE = of("sponge");
    public static final SoundType WET_SPONGE = of("wet_sponge");
    public static final SoundType CHISELED_BOOKSHELF = of("chiseled_bookshelf");
    public static final SoundType HANGING_ROOTS = of("hanging_roots");
    /**
     * Minecraft builds EMPTY from its silent empty sound event; this stub makes block.empty events
     * like the other types.
     */
    public static final SoundType EMPTY = of("empty", 1.0F, 1.0F);

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType of(String name) {
        return of(name, 1.0F, 1.0F);
    }

    private static SoundType of(String name, float volume, float pitch) {
        return new SoundType(volume, pitch, event(name, "break"), event(name, "step"), event(name, "place"), event(name, "hit"), event(name, "fall"));
    }

    private static SoundEvent event(String name, String action) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + "." + action));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }

    public SoundEvent getFallSound() {
        return fallSound;
    }
}
