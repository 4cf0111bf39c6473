// Stand-in for Minecraft 26.3 (not the real code): the vanilla items the mod names, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.Equippable;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * Items of blocks the stand-in has (those the mod names) are BlockItems that place them; the
 * others are plain items.
 */
public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());

    // ---- blocks ----
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item DEEPSLATE = block("deepslate", Blocks.DEEPSLATE);
    public static final Item ICE = block("ice", Blocks.ICE);
    public static final Item SNOW = block("snow", Blocks.SNOW);
    public static final Item SNOW_BLOCK = block("snow_block", Blocks.SNOW_BLOCK);
    public static final Item TORCH = block("torch", Blocks.TORCH);
    public static final Item LANTERN = block("lantern", Blocks.LANTERN);
    public static final Item SEA_PICKLE = block("sea_pickle", Blocks.SEA_PICKLE);
    public static final Item SEA_LANTERN = block("sea_lantern", Blocks.SEA_LANTERN);
    public static final Item MAGMA_BLOCK = block("magma_block", Blocks.MAGMA_BLOCK);
    public static final Item GOLD_BLOCK = block("gold_block", Blocks.GOLD_BLOCK);
    public static final Item CRYING_OBSIDIAN = block("crying_obsidian", Blocks.CRYING_OBSIDIAN);
    public static final Item CAMPFIRE = block("campfire", Blocks.CAMPFIRE);
    public static final Item SPONGE = block("sponge", Blocks.SPONGE);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item GRAVEL = block("gravel", Blocks.GRAVEL);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item STONE_BRICKS = block("stone_bricks", Blocks.STONE_BRICKS);
    public static final Item STONE_BRICK_SLAB = block("stone_brick_slab", Blocks.STONE_BRICK_SLAB);
    public static final Item SPRUCE_SLAB = block("spruce_slab", Blocks.SPRUCE_SLAB);
    public static final Item DARK_OAK_SLAB = block("dark_oak_slab", Blocks.DARK_OAK_SLAB);
    public static final Item AMETHYST_BLOCK = block("amethyst_block", Blocks.AMETHYST_BLOCK);
    public static final Item LAPIS_BLOCK = block("lapis_block", Blocks.LAPIS_BLOCK);
    public static final Item LECTERN = block("lectern", Blocks.LECTERN);
    public static final Item CAULDRON = block("cauldron", Blocks.CAULDRON);
    public static final Item POINTED_DRIPSTONE = block("pointed_dripstone", Blocks.POINTED_DRIPSTONE);
    public static final Item BARREL = block("barrel", Blocks.BARREL);
    public static final Item WHEAT_SEEDS = block("wheat_seeds", Blocks.WHEAT);
    public static final Item WET_SPONGE = block("wet_sponge", Blocks.WET_SPONGE);
    public static final WeatheringCopperItems COPPER_BLOCK = new WeatheringCopperItems(
            block("copper_block", Blocks.COPPER_BLOCK.weathering().unaffected()),
            block("waxed_copper_block", Blocks.COPPER_BLOCK.waxed().unaffected()));

    // ---- items whose blocks the stand-in does not have ----
    public static final Item SOUL_TORCH = plain("soul_torch");
    public static final Item REDSTONE_TORCH = plain("redstone_torch");
    public static final Item SOUL_LANTERN = plain("soul_lantern");
    public static final Item SOUL_CAMPFIRE = plain("soul_campfire");
    public static final Item SHROOMLIGHT = plain("shroomlight");
    public static final Item GLOWSTONE = block("glowstone", Blocks.GLOWSTONE);
    public static final Item BEACON = plain("beacon");
    public static final Item RESPAWN_ANCHOR = plain("respawn_anchor");
    public static final Item OCHRE_FROGLIGHT = plain("ochre_froglight");
    public static final Item VERDANT_FROGLIGHT = plain("verdant_froglight");
    public static final Item PEARLESCENT_FROGLIGHT = plain("pearlescent_froglight");
    public static final Item ENDER_CHEST = plain("ender_chest");
    public static final Item JACK_O_LANTERN = plain("jack_o_lantern");
    public static final Item AMETHYST_CLUSTER = plain("amethyst_cluster");
    public static final Item LARGE_AMETHYST_BUD = plain("large_amethyst_bud");
    public static final Item MEDIUM_AMETHYST_BUD = plain("medium_amethyst_bud");
    public static final Item SMALL_AMETHYST_BUD = plain("small_amethyst_bud");
    public static final Item IRON_BLOCK = plain("iron_block");
    public static final Item BAMBOO = plain("bamboo");
    public static final Item GLOW_BERRIES = plain("glow_berries");
    public static final Item CRAFTING_TABLE = block("crafting_table", Blocks.CRAFTING_TABLE);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    public static final Item FURNACE = block("furnace", Blocks.FURNACE);

    // ---- materials ----
    public static final Item DIAMOND = plain("diamond");
    public static final Item EMERALD = plain("emerald");
    public static final Item AMETHYST_SHARD = plain("amethyst_shard");
    public static final Item IRON_INGOT = plain("iron_ingot");
    public static final Item GOLD_INGOT = plain("gold_ingot");
    public static final Item COPPER_INGOT = plain("copper_ingot");
    public static final Item NETHERITE_INGOT = plain("netherite_ingot");
    public static final Item IRON_NUGGET = plain("iron_nugget");
    public static final Item GOLD_NUGGET = plain("gold_nugget");
    public static final Item RAW_IRON = plain("raw_iron");
    public static final Item RAW_GOLD = plain("raw_gold");
    public static final Item RAW_COPPER = plain("raw_copper");
    public static final Item STICK = plain("stick");
    public static final Item FEATHER = plain("feather");
    public static final Item ARROW = plain("arrow");
    public static final Item BOWL = plain("bowl");
    public static final Item SNOWBALL = register("snowball", Item::new, new Item.Properties().stacksTo(16));
    public static final Item GLOW_INK_SAC = plain("glow_ink_sac");
    /**
     * The apple, golden apple, beef and cooked beef here carry no food or consumable component,
     * unlike Minecraft's versions of these items.
     */
    public static final Item APPLE = plain("apple");
    public static final Item GOLDEN_APPLE = register("golden_apple", Item::new, new Item.Properties().rarity(Rarity.RARE));
    public static final Item BEEF = plain("beef");
    public static final Item COOKED_BEEF = plain("cooked_beef");

    // ---- buckets ----
    public static final Item BUCKET = register("bucket", p -> new BucketItem(Fluids.EMPTY, p), new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", p -> new BucketItem(Fluids.WATER, p), new Item.Properties().stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", p -> new BucketItem(Fluids.LAVA, p), new Item.Properties().stacksTo(1));

    // ---- tools ----
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, new Item.Properties().durability(1561)
            .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.minesAndDrops(BlockTags.MINEABLE_WITH_PICKAXE, 8.0F)), 1.0F, 1))
            .component(DataComponents.WEAPON, new Weapon(2)).component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.attackDamage(4.0)));
    /**
     * Minecraft puts a rule that denies drops for blocks tagged incorrect for diamond tools ahead
     * of each diamond tool's mining rule, and adds repairable and enchantable components; the
     * diamond tools here have only the mining rule and neither component.
     */
    public static final Item DIAMOND_AXE = register("diamond_axe", AxeItem::new, new Item.Properties().durability(1561)
            .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.minesAndDrops(BlockTags.MINEABLE_WITH_AXE, 8.0F)), 1.0F, 1))
            .component(DataComponents.WEAPON, new Weapon(2)).component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.attackDamage(8.0))
            .blockTransformer());
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", ShovelItem::new, new Item.Properties().durability(1561)
            .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.minesAndDrops(BlockTags.MINEABLE_WITH_SHOVEL, 8.0F)), 1.0F, 1))
            .component(DataComponents.WEAPON, new Weapon(2)).component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.attackDamage(4.5))
            .blockTransformer());
    public static final Item DIAMOND_HOE = register("diamond_hoe", HoeItem::new, new Item.Properties().durability(1561)
            .component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.minesAndDrops(BlockTags.MINEABLE_WITH_HOE, 8.0F)), 1.0F, 1))
            .component(DataComponents.WEAPON, new Weapon(2)).blockTransformer());
    /**
     * Here this is a plain Item, while Minecraft's trident is a TridentItem that can be thrown.
     */
    public static final Item TRIDENT = register("trident", Item::new, new Item.Properties().durability(250)
            .rarity(Rarity.RARE).component(DataComponents.WEAPON, new Weapon(1)).component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.attackDamage(8.0)));
    public static final Item SHEARS = register("shears", ShearsItem::new, new Item.Properties().durability(238));
    public static final Item BRUSH = register("brush", BrushItem::new, new Item.Properties().durability(64));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", FlintAndSteelItem::new, new Item.Properties().durability(64));
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final Item FISHING_ROD = register("fishing_rod", FishingRodItem::new, new Item.Properties().durability(64));
    /**
     * No glider component is set here, but Minecraft's elytra carries one.
     */
    public static final Item ELYTRA = register("elytra", Item::new, new Item.Properties().durability(432).rarity(Rarity.EPIC)
            .component(DataComponents.EQUIPPABLE, new Equippable(net.minecraft.world.entity.EquipmentSlot.CHEST)));

    // ---- things placed in the world ----
    public static final Item OAK_BOAT = register("oak_boat", p -> new BoatItem(() -> net.minecraft.world.entity.EntityTypes.OAK_BOAT, p),
            new Item.Properties().stacksTo(1));
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg", p -> new SpawnEggItem(() -> net.minecraft.world.entity.EntityTypes.ZOMBIE, p),
            new Item.Properties());

    private static Item plain(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item block(String name, Block block) {
        return register(name, p -> new BlockItem(block, p), new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        // Minecraft's register also enters each BlockItem in the block-to-item map, but this one
        // only adds the registry entry.
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    /** Touching this class registers every item above. */
    public static void bootstrap() {
    }

    private Items() {
    }
}
