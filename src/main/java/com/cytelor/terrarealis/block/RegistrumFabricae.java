package com.cytelor.terrarealis.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registrum fabricarum (blocorum) in Mundo Terra Realis, cum rebus quae eas ponunt.
 */
public final class RegistrumFabricae {
    /**
     * Same namespace as RegistrumRerum.MOD_ID. It is repeated here because this class is
     * initialised from inside RegistrumRerum's static init, and must not read its fields.
     */
    public static final String MOD_ID = "terra_realis";

    private RegistrumFabricae() {}

    // ==========================================
    // Fabricae (Blocks)
    // ==========================================
    public static final Block ALTAR_OF_ASCENSION = adnotaFabricam("altar_of_ascension", AltarOfAscensionBlock::new,
            BlockBehaviour.Properties.of().strength(5.0F, 1200.0F).sound(SoundType.STONE).lightLevel(state -> 10));

    public static final Block TIMBER_TABLE = adnotaFabricam("timber_table", Block::new,
            BlockBehaviour.Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD));

    public static final Block TIMBER_CHAIR = adnotaFabricam("timber_chair", TimberChairBlock::new,
            BlockBehaviour.Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD));

    /**
     * Only the block is registered here. Its item is RegistrumRerum.TELESCOPIUM_ASTRONOMICUM under
     * the item key terra_realis:astronomical_telescope, which this class must not register again.
     */
    public static final Block TELESCOPIUM_BLOCK = adnotaFabricam("astronomical_telescope", Block::new,
            BlockBehaviour.Properties.of().strength(1.5F, 3.0F).sound(SoundType.METAL));

    public static final Block CAMPANA_BRONZO = adnotaFabricam("bronze_bell", CampanaBronzoBlock::new,
            BlockBehaviour.Properties.of().strength(5.0F, 5.0F).sound(SoundType.ANVIL));

    public static final Block LANTERNA_IN_FERRO_BATTUTO = adnotaFabricam("wrought_iron_lantern",
            LanternaInFerroBattutoBlock::new,
            BlockBehaviour.Properties.of().strength(3.5F, 3.5F).sound(SoundType.LANTERN).lightLevel(state -> 15));

    // ==========================================
    // Res quae fabricas ponunt (Block items)
    // ==========================================
    public static final Item ALTAR_OF_ASCENSION_ITEM = adnotaRem("altar_of_ascension", ALTAR_OF_ASCENSION,
            new Item.Properties().rarity(Rarity.EPIC));
    public static final Item TIMBER_TABLE_ITEM = adnotaRem("timber_table", TIMBER_TABLE, new Item.Properties());
    public static final Item TIMBER_CHAIR_ITEM = adnotaRem("timber_chair", TIMBER_CHAIR, new Item.Properties());
    public static final Item CAMPANA_BRONZO_ITEM = adnotaRem("bronze_bell", CAMPANA_BRONZO, new Item.Properties());
    public static final Item LANTERNA_IN_FERRO_BATTUTO_ITEM = adnotaRem("wrought_iron_lantern",
            LANTERNA_IN_FERRO_BATTUTO, new Item.Properties());

    // ==========================================
    // Metoda Adnotationis
    // ==========================================

    /**
     * As in RegistrumRerum, the id is set on the Properties before the block is built, and each
     * key is registered once.
     */
    private static <T extends Block> T adnotaFabricam(String nomen, Function<BlockBehaviour.Properties, T> opifex,
                                                      BlockBehaviour.Properties proprietates) {
        ResourceKey<Block> clavis = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
        proprietates.setId(clavis);
        return Registry.register(BuiltInRegistries.BLOCK, clavis, opifex.apply(proprietates));
    }

    /**
     * The block item shares the block's path. Without useBlockDescriptionPrefix its name key is
     * item.terra_realis.<path>.
     */
    private static Item adnotaRem(String nomen, Block fabrica, Item.Properties proprietates) {
        ResourceKey<Item> clavis = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
        proprietates.setId(clavis);
        return Registry.register(BuiltInRegistries.ITEM, clavis, new BlockItem(fabrica, proprietates));
    }

    /**
     * Vocatio classem onerat, ut campi statici registrentur. The bell keeps a bell block entity,
     * whose type accepts only the blocks on its valid list, so the bronze bell is added to it.
     */
    public static void constitue() {
        BlockEntityTypes.BELL.addValidBlock(CAMPANA_BRONZO);
    }
}
