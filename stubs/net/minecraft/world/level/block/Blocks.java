// Stand-in for Minecraft 26.3 (not the real code): the vanilla blocks the mod names, registered into BuiltInRegistries.BLOCK as minecraft:<name>.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final AirBlock AIR = register("air", AirBlock::new, Properties.of().replaceable().noCollision().noLootTable().air());
    public static final AirBlock CAVE_AIR = register("cave_air", AirBlock::new, Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block STONE = register("stone", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block ANDESITE = register("andesite", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final RotatedPillarBlock DEEPSLATE = register("deepslate", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.DEEPSLATE).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block TUFF = register("tuff", Block::new, Properties.of().mapColor(MapColor.TERRACOTTA_CYAN).requiresCorrectToolForDrops().strength(1.5F, 6.0F).sound(SoundType.TUFF));
    public static final Block CALCITE = register("calcite", Block::new, Properties.of().mapColor(MapColor.TERRACOTTA_WHITE).requiresCorrectToolForDrops().strength(0.75F, 0.75F).sound(SoundType.CALCITE));
    public static final RotatedPillarBlock BASALT = register("basalt", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.25F, 4.2F).sound(SoundType.BASALT));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", Block::new, Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.25F, 4.2F).sound(SoundType.BASALT));
    public static final GrassBlock GRASS_BLOCK = register("grass_block", GrassBlock::new, Properties.of().mapColor(MapColor.GRASS).randomTicks().strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    /**
     * ROOTED_DIRT is a plain Block here, so bone meal does nothing to it, while in Minecraft it
     * grows hanging roots below.
     */
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.ROOTED_DIRT));
    public static final SnowyDirtBlock PODZOL = register("podzol", SnowyDirtBlock::new, Properties.of().mapColor(MapColor.PODZOL).strength(0.5F).sound(SoundType.GRAVEL));
    /**
     * MUD is a plain Block here, while Minecraft's mud has its own class with a lower collision
     * shape.
     */
    public static final Block MUD = register("mud", Block::new, Properties.of().mapColor(MapColor.TERRACOTTA_CYAN).strength(0.5F).sound(SoundType.MUD));
    public static final Block PACKED_MUD = register("packed_mud", Block::new, Properties.of().mapColor(MapColor.DIRT).strength(1.0F, 3.0F).sound(SoundType.PACKED_MUD));
    public static final RotatedPillarBlock MUDDY_MANGROVE_ROOTS = register("muddy_mangrove_roots", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.PODZOL).strength(0.7F).sound(SoundType.MUDDY_MANGROVE_ROOTS));
    public static final FallingBlock SAND = register("sand", FallingBlock::new, Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND));
    public static final FallingBlock RED_SAND = register("red_sand", FallingBlock::new, Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(0.5F).sound(SoundType.SAND));
    public static final FallingBlock GRAVEL = register("gravel", FallingBlock::new, Properties.of().mapColor(MapColor.STONE).strength(0.6F).sound(SoundType.GRAVEL));
    public static final BrushableBlock SUSPICIOUS_SAND = register("suspicious_sand", p -> new BrushableBlock(SAND, p), Properties.of().mapColor(MapColor.SAND).strength(0.25F).sound(SoundType.SAND));
    public static final Block CLAY = register("clay", Block::new, Properties.of().mapColor(MapColor.CLAY).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block SANDSTONE = register("sandstone", Block::new, Properties.of().mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(0.8F, 0.8F));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", Block::new, Properties.of().mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable());
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block BRICKS = register("bricks", Block::new, Properties.of().mapColor(MapColor.COLOR_RED).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block SMOOTH_STONE = register("smooth_stone", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", Block::new, Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone", Block::new, Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block PRISMARINE = register("prismarine", Block::new, Properties.of().mapColor(MapColor.COLOR_CYAN).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DARK_PRISMARINE = register("dark_prismarine", Block::new, Properties.of().mapColor(MapColor.DIAMOND).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final RotatedPillarBlock QUARTZ_PILLAR = register("quartz_pillar", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.QUARTZ).requiresCorrectToolForDrops().strength(0.8F, 0.8F));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", Block::new, Properties.of().mapColor(MapColor.QUARTZ).requiresCorrectToolForDrops().strength(2.0F, 6.0F));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", Block::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final Block DARK_OAK_PLANKS = register("dark_oak_planks", Block::new, Properties.of().mapColor(MapColor.COLOR_BROWN).strength(2.0F, 3.0F).sound(SoundType.WOOD));
    public static final RotatedPillarBlock OAK_LOG = register("oak_log", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 2.0F).sound(SoundType.WOOD));
    public static final RotatedPillarBlock SPRUCE_LOG = register("spruce_log", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 2.0F).sound(SoundType.WOOD));
    public static final RotatedPillarBlock STRIPPED_OAK_LOG = register("stripped_oak_log", RotatedPillarBlock::new, Properties.ofFullCopy(OAK_LOG));
    public static final RotatedPillarBlock STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", RotatedPillarBlock::new, Properties.ofFullCopy(SPRUCE_LOG));
    public static final RotatedPillarBlock OAK_WOOD = register("oak_wood", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 2.0F).sound(SoundType.WOOD));
    public static final RotatedPillarBlock SPRUCE_WOOD = register("spruce_wood", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 2.0F).sound(SoundType.WOOD));
    public static final RotatedPillarBlock STRIPPED_OAK_WOOD = register("stripped_oak_wood", RotatedPillarBlock::new, Properties.ofFullCopy(OAK_WOOD));
    public static final RotatedPillarBlock STRIPPED_SPRUCE_WOOD = register("stripped_spruce_wood", RotatedPillarBlock::new, Properties.ofFullCopy(SPRUCE_WOOD));
    /**
     * noLootTable makes these leaves drop nothing, while in Minecraft leaves drop saplings and
     * sticks, and oak leaves also drop apples.
     */
    public static final LeavesBlock OAK_LEAVES = register("oak_leaves", LeavesBlock::new, Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion().noLootTable());
    public static final LeavesBlock SPRUCE_LEAVES = register("spruce_leaves", LeavesBlock::new, Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion().noLootTable());
    public static final StairBlock OAK_STAIRS = register("oak_stairs", p -> new StairBlock(OAK_PLANKS.defaultBlockState(), p), Properties.ofFullCopy(OAK_PLANKS));
    public static final StairBlock SPRUCE_STAIRS = register("spruce_stairs", p -> new StairBlock(SPRUCE_PLANKS.defaultBlockState(), p), Properties.ofFullCopy(SPRUCE_PLANKS));
    public static final StairBlock DARK_OAK_STAIRS = register("dark_oak_stairs", p -> new StairBlock(DARK_OAK_PLANKS.defaultBlockState(), p), Properties.ofFullCopy(DARK_OAK_PLANKS));
    public static final StairBlock COBBLESTONE_STAIRS = register("cobblestone_stairs", p -> new StairBlock(COBBLESTONE.defaultBlockState(), p), Properties.ofFullCopy(COBBLESTONE));
    public static final StairBlock STONE_BRICK_STAIRS = register("stone_brick_stairs", p -> new StairBlock(STONE_BRICKS.defaultBlockState(), p), Properties.ofFullCopy(STONE_BRICKS));
    public static final StairBlock BRICK_STAIRS = register("brick_stairs", p -> new StairBlock(BRICKS.defaultBlockState(), p), Properties.ofFullCopy(BRICKS));
    public static final SlabBlock DARK_OAK_SLAB = register("dark_oak_slab", SlabBlock::new, Properties.ofFullCopy(DARK_OAK_PLANKS));
    public static final SlabBlock SPRUCE_SLAB = register("spruce_slab", SlabBlock::new, Properties.ofFullCopy(SPRUCE_PLANKS));
    public static final SlabBlock STONE_BRICK_SLAB = register("stone_brick_slab", SlabBlock::new, Properties.ofFullCopy(STONE_BRICKS));
    public static final WallBlock STONE_BRICK_WALL = register("stone_brick_wall", WallBlock::new, Properties.ofFullCopy(STONE_BRICKS).forceSolidOn());
    public static final WallBlock DIORITE_WALL = register("diorite_wall", WallBlock::new, Properties.ofFullCopy(STONE).mapColor(MapColor.QUARTZ).forceSolidOn());
    public static final FenceBlock OAK_FENCE = register("oak_fence", FenceBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD).forceSolidOn());
    public static final FenceBlock SPRUCE_FENCE = register("spruce_fence", FenceBlock::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 3.0F).sound(SoundType.WOOD).forceSolidOn());
    public static final DoorBlock OAK_DOOR = register("oak_door", DoorBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(3.0F, 3.0F).sound(SoundType.WOOD).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final TrapDoorBlock SPRUCE_TRAPDOOR = register("spruce_trapdoor", TrapDoorBlock::new, Properties.of().mapColor(MapColor.PODZOL).strength(3.0F, 3.0F).sound(SoundType.WOOD).noOcclusion());
    public static final LadderBlock LADDER = register("ladder", LadderBlock::new, Properties.of().forceSolidOff().strength(0.4F).sound(SoundType.LADDER).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final TorchBlock TORCH = register("torch", TorchBlock::new, Properties.of().noCollision().instabreak().lightLevel(s -> 14).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY));
    public static final WallTorchBlock WALL_TORCH = register("wall_torch", WallTorchBlock::new, Properties.of().noCollision().instabreak().lightLevel(s -> 14).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY));
    public static final LanternBlock LANTERN = register("lantern", LanternBlock::new, Properties.of().mapColor(MapColor.METAL).forceSolidOn().strength(3.5F).sound(SoundType.LANTERN).lightLevel(s -> 15).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final ChainBlock IRON_CHAIN = register("iron_chain", ChainBlock::new, Properties.of().forceSolidOn().requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.CHAIN).noOcclusion());
    /**
     * noLootTable makes glass drop nothing even with Silk Touch, while Minecraft's glass drops
     * itself when mined with Silk Touch.
     */
    public static final HalfTransparentBlock GLASS = register("glass", HalfTransparentBlock::new, Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion().noLootTable());
    public static final Block SEA_LANTERN = register("sea_lantern", Block::new, Properties.of().mapColor(MapColor.QUARTZ).strength(0.3F).sound(SoundType.GLASS).lightLevel(s -> 15));
    public static final Block GLOWSTONE = register("glowstone", Block::new, Properties.of().mapColor(MapColor.SAND).strength(0.3F).sound(SoundType.GLASS).lightLevel(s -> 15));
    public static final Block GOLD_BLOCK = register("gold_block", Block::new, Properties.of().mapColor(MapColor.GOLD).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.METAL));
    public static final Block LAPIS_BLOCK = register("lapis_block", Block::new, Properties.of().mapColor(MapColor.LAPIS).requiresCorrectToolForDrops().strength(3.0F, 3.0F));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Block::new, Properties.of().mapColor(MapColor.COLOR_PURPLE).requiresCorrectToolForDrops().strength(1.5F, 1.5F).sound(SoundType.AMETHYST));
    public static final Block RAW_COPPER_BLOCK = register("raw_copper_block", Block::new, Properties.of().mapColor(MapColor.COLOR_ORANGE).requiresCorrectToolForDrops().strength(5.0F, 6.0F));
    public static final Block RAW_IRON_BLOCK = register("raw_iron_block", Block::new, Properties.of().mapColor(MapColor.RAW_IRON).requiresCorrectToolForDrops().strength(5.0F, 6.0F));
    public static final Block GOLD_ORE = register("gold_ore", Block::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.0F, 3.0F));
    public static final Block OBSIDIAN = register("obsidian", Block::new, Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Block::new, Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F).lightLevel(s -> 10));
    /**
     * MAGMA_BLOCK is a plain Block here, so it hurts nothing standing on it, unlike Minecraft's
     * magma block.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(0.5F, 0.5F).lightLevel(s -> 3).randomTicks());
    /**
     * Minecraft's moss block spreads moss around it when bone-mealed, but as a plain Block here it
     * does not.
     */
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, Properties.of().mapColor(MapColor.COLOR_GREEN).strength(0.1F).sound(SoundType.MOSS));
    public static final Block SOUL_SOIL = register("soul_soil", Block::new, Properties.of().mapColor(MapColor.COLOR_BROWN).strength(0.5F).sound(SoundType.SOUL_SOIL));
    /**
     * Minecraft's hay bale is a HayBlock that reduces fall damage, but this one is a plain
     * RotatedPillarBlock.
     */
    public static final RotatedPillarBlock HAY_BLOCK = register("hay_block", RotatedPillarBlock::new, Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.5F).sound(SoundType.GRASS));
    public static final Block BOOKSHELF = register("bookshelf", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(1.5F, 1.5F).sound(SoundType.WOOD));
    public static final CraftingTableBlock CRAFTING_TABLE = register("crafting_table", CraftingTableBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F).sound(SoundType.WOOD));
    /**
     * This is a plain Block, while Minecraft's cartography table opens its menu when used.
     */
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F).sound(SoundType.WOOD));
    public static final LoomBlock LOOM = register("loom", LoomBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F).sound(SoundType.WOOD));
    public static final ComposterBlock COMPOSTER = register("composter", ComposterBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(0.6F, 0.6F).sound(SoundType.WOOD).noOcclusion());
    public static final FlowerPotBlock FLOWER_POT = register("flower_pot", FlowerPotBlock::new, Properties.of().instabreak().noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final FurnaceBlock FURNACE = register("furnace", FurnaceBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5F, 3.5F).lightLevel(s -> s.getValue(FurnaceBlock.LIT) ? 13 : 0));
    /**
     * SMOKER and BLAST_FURNACE reuse FurnaceBlock here, while Minecraft gives each its own block
     * class and block entity.
     */
    public static final FurnaceBlock SMOKER = register("smoker", FurnaceBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5F, 3.5F).lightLevel(s -> s.getValue(FurnaceBlock.LIT) ? 13 : 0));
    public static final FurnaceBlock BLAST_FURNACE = register("blast_furnace", FurnaceBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3.5F, 3.5F).lightLevel(s -> s.getValue(FurnaceBlock.LIT) ? 13 : 0));
    public static final GrindstoneBlock GRINDSTONE = register("grindstone", GrindstoneBlock::new, Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(2.0F, 6.0F).sound(SoundType.STONE).noOcclusion());
    public static final AnvilBlock ANVIL = register("anvil", AnvilBlock::new, Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(5.0F, 1200.0F).sound(SoundType.ANVIL).noOcclusion());
    public static final BarrelBlock BARREL = register("barrel", BarrelBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F).sound(SoundType.WOOD));
    public static final ChestBlock CHEST = register("chest", ChestBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F).sound(SoundType.WOOD).noOcclusion());
    public static final BellBlock BELL = register("bell", BellBlock::new, Properties.of().mapColor(MapColor.GOLD).requiresCorrectToolForDrops().strength(5.0F, 5.0F).sound(SoundType.ANVIL).noOcclusion().forceSolidOn());
    public static final CampfireBlock CAMPFIRE = register("campfire", CampfireBlock::new, Properties.of().mapColor(MapColor.PODZOL).strength(2.0F, 2.0F).sound(SoundType.WOOD).lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0).noOcclusion());
    public static final LecternBlock LECTERN = register("lectern", LecternBlock::new, Properties.of().mapColor(MapColor.WOOD).strength(2.5F, 2.5F).sound(SoundType.WOOD));
    public static final Block LODESTONE = register("lodestone", Block::new, Properties.of().mapColor(MapColor.METAL).requiresCorrectToolForDrops().strength(3.5F, 3.5F).sound(SoundType.LODESTONE));
    public static final SpawnerBlock SPAWNER = register("spawner", SpawnerBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(5.0F, 5.0F).sound(SoundType.METAL).noOcclusion().noLootTable());
    /**
     * Minecraft's ice and blue ice drop themselves with Silk Touch, but noLootTable here makes
     * both drop nothing.
     */
    public static final IceBlock ICE = register("ice", IceBlock::new, Properties.of().mapColor(MapColor.ICE).friction(0.98F).randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion().noLootTable());
    public static final HalfTransparentBlock BLUE_ICE = register("blue_ice", HalfTransparentBlock::new, Properties.of().mapColor(MapColor.ICE).strength(2.8F).friction(0.989F).sound(SoundType.GLASS).noLootTable());
    public static final FrostedIceBlock FROSTED_ICE = register("frosted_ice", FrostedIceBlock::new, Properties.of().mapColor(MapColor.ICE).friction(0.98F).strength(0.5F).sound(SoundType.GLASS).noOcclusion().noLootTable());
    public static final SnowLayerBlock SNOW = register("snow", SnowLayerBlock::new, Properties.of().mapColor(MapColor.SNOW).forceSolidOff().randomTicks().strength(0.1F).requiresCorrectToolForDrops().sound(SoundType.SNOW).pushReaction(PushReaction.DESTROY));
    public static final Block SNOW_BLOCK = register("snow_block", Block::new, Properties.of().mapColor(MapColor.SNOW).requiresCorrectToolForDrops().strength(0.2F).sound(SoundType.SNOW));
    public static final PowderSnowBlock POWDER_SNOW = register("powder_snow", PowderSnowBlock::new, Properties.of().mapColor(MapColor.SNOW).strength(0.25F).sound(SoundType.POWDER_SNOW).forceSolidOff());
    public static final LiquidBlock WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid().sound(SoundType.EMPTY));
    public static final LiquidBlock LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid().sound(SoundType.EMPTY).randomTicks().lightLevel(s -> 15));
    public static final BubbleColumnBlock BUBBLE_COLUMN = register("bubble_column", BubbleColumnBlock::new, Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().noLootTable().pushReaction(PushReaction.DESTROY).liquid().sound(SoundType.EMPTY));
    public static final SeagrassBlock SEAGRASS = register("seagrass", SeagrassBlock::new, Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().instabreak().sound(SoundType.WET_GRASS).pushReaction(PushReaction.DESTROY).noLootTable());
    public static final TallSeagrassBlock TALL_SEAGRASS = register("tall_seagrass", TallSeagrassBlock::new, Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().instabreak().sound(SoundType.WET_GRASS).pushReaction(PushReaction.DESTROY).noLootTable());
    public static final KelpBlock KELP = register("kelp", KelpBlock::new, Properties.of().mapColor(MapColor.WATER).noCollision().randomTicks().instabreak().sound(SoundType.WET_GRASS).pushReaction(PushReaction.DESTROY));
    public static final KelpPlantBlock KELP_PLANT = register("kelp_plant", KelpPlantBlock::new, Properties.of().mapColor(MapColor.WATER).noCollision().instabreak().sound(SoundType.WET_GRASS).pushReaction(PushReaction.DESTROY));
    public static final SeaPickleBlock SEA_PICKLE = register("sea_pickle", SeaPickleBlock::new, Properties.of().mapColor(MapColor.COLOR_GREEN).lightLevel(SeaPickleBlock::lightLevel).noOcclusion().pushReaction(PushReaction.DESTROY));
    /**
     * In Minecraft, short grass, fern and tall grass can drop wheat seeds, but with noLootTable
     * here they drop nothing.
     */
    public static final TallGrassBlock SHORT_GRASS = register("short_grass", TallGrassBlock::new, Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY).noLootTable());
    public static final TallGrassBlock FERN = register("fern", TallGrassBlock::new, Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY).noLootTable());
    public static final DoublePlantBlock TALL_GRASS = register("tall_grass", DoublePlantBlock::new, Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY).noLootTable());
    public static final FarmlandBlock FARMLAND = register("farmland", FarmlandBlock::new, Properties.of().mapColor(MapColor.DIRT).randomTicks().strength(0.6F).sound(SoundType.GRAVEL));
    public static final CropBlock WHEAT = register("wheat", CropBlock::new, Properties.of().mapColor(MapColor.PLANT).noCollision().randomTicks().instabreak().sound(SoundType.CROP).pushReaction(PushReaction.DESTROY));
    public static final DirtPathBlock DIRT_PATH = register("dirt_path", DirtPathBlock::new, Properties.of().mapColor(MapColor.DIRT).strength(0.65F).sound(SoundType.GRASS));
    public static final PointedDripstoneBlock POINTED_DRIPSTONE = register("pointed_dripstone", PointedDripstoneBlock::new, Properties.of().mapColor(MapColor.TERRACOTTA_LIGHT_GRAY).forceSolidOn().noOcclusion().sound(SoundType.POINTED_DRIPSTONE).randomTicks().strength(1.5F, 3.0F).pushReaction(PushReaction.DESTROY));
    public static final CauldronBlock CAULDRON = register("cauldron", CauldronBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 2.0F).sound(SoundType.STONE).noOcclusion());
    public static final LayeredCauldronBlock WATER_CAULDRON = register("water_cauldron", LayeredCauldronBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 2.0F).sound(SoundType.STONE).noOcclusion());
    public static final LavaCauldronBlock LAVA_CAULDRON = register("lava_cauldron", LavaCauldronBlock::new, Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 2.0F).sound(SoundType.STONE).noOcclusion().lightLevel(s -> 15));
    public static final Block NETHERRACK = register("netherrack", Block::new, Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NETHER_BRICKS));
    public static final Block END_STONE = register("end_stone", Block::new, Properties.of().mapColor(MapColor.SAND).requiresCorrectToolForDrops().strength(3.0F, 9.0F));
    /**
     * BAMBOO is a plain Block here, so it has no age or leaf states and never grows, unlike
     * Minecraft's bamboo.
     */
    public static final Block BAMBOO = register("bamboo", Block::new, Properties.of().mapColor(MapColor.PLANT).forceSolidOn().strength(1.0F).sound(SoundType.BAMBOO).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final SpongeBlock SPONGE = register("sponge", SpongeBlock::new, Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.6F).sound(SoundType.SPONGE));
    /**
     * WET_SPONGE is a plain Block here, while Minecraft's wet sponge dries into a sponge when
     * placed in the Nether.
     */
    public static final Block WET_SPONGE = register("wet_sponge", Block::new, Properties.of().mapColor(MapColor.COLOR_YELLOW).strength(0.6F).sound(SoundType.WET_SPONGE));
    /**
     * Every wool color shares MapColor.WOOL here, while Minecraft gives each wool color its own
     * map color.
     */
    public static final ColoredBlocks<Block> WOOL = ColoredBlocks.of(c -> register(c + "_wool", Block::new, Properties.of().mapColor(MapColor.WOOL).strength(0.8F).sound(SoundType.WOOL)));
    /**
     * Every terracotta color shares TERRACOTTA_WHITE here, while Minecraft uses the matching
     * terracotta map color for each dye.
     */
    public static final ColoredBlocks<Block> DYED_TERRACOTTA = ColoredBlocks.of(c -> register(c + "_terracotta", Block::new,
            Properties.of().mapColor(MapColor.TERRACOTTA_WHITE).requiresCorrectToolForDrops().strength(1.25F, 4.2F)));
    public static final ColoredBlocks<BedBlock> BED = ColoredBlocks.of(c -> register(c + "_bed", BedBlock::new,
            Properties.of().mapColor(MapColor.WOOL).sound(SoundType.WOOD).strength(0.2F).noOcclusion().pushReaction(PushReaction.DESTROY)));
    /**
     * All eight copper blocks are plain Blocks without random ticks, so the unwaxed ones never
     * oxidize, unlike Minecraft's weathering copper.
     */
    public static final WeatheringCopperBlocks COPPER_BLOCK = new WeatheringCopperBlocks(copperStages(""), copperStages("waxed_"));

    private Blocks() {
    }

    private static WeatheringCopperBlocks.Stages copperStages(String prefix) {
        return new WeatheringCopperBlocks.Stages(
                register(prefix + "copper_block", Block::new, copper()),
                register(prefix + "exposed_copper", Block::new, copper()),
                register(prefix + "weathered_copper", Block::new, copper()),
                register(prefix + "oxidized_copper", Block::new, copper()));
    }

    private static Properties copper() {
        return Properties.of().mapColor(MapColor.COLOR_ORANGE).requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.COPPER);
    }

    /** Builds the block with its id set in the properties and registers it as minecraft:<name>. */
    private static <B extends Block> B register(String name, Function<Properties, B> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    /** Touching this class registers the blocks. */
    public static void bootstrap() {
    }
}
