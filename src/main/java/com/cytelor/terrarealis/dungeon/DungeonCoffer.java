/*
 * Registers a barrel-backed coffer block and its rare item under one identifier. Once register()
 * is called, the barrel block entity type accepts the block and the item appears in the functional
 * blocks creative tab. The static registrations run on first class initialization, which calling
 * register() during startup guarantees.
 */
package com.cytelor.terrarealis.dungeon;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class DungeonCoffer {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("terra_realis", "vault_coffer");
    /**
     * Block and item share one ID. The block glows at light level 6 in every state and has
     * strength 3 with blast resistance 6.
     */
    public static final Block BLOCK = Registry.register(BuiltInRegistries.BLOCK, ResourceKey.create(Registries.BLOCK, ID),
            new BarrelBlock(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, ID))
                    .strength(3f, 6f).sound(SoundType.METAL).lightLevel(state -> 6)));
    public static final Item ITEM = Registry.register(BuiltInRegistries.ITEM, ResourceKey.create(Registries.ITEM, ID),
            new BlockItem(BLOCK, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, ID))
                    .rarity(Rarity.RARE)));

    public static void register() {
        // BarrelBlock creates barrel block entities, so the coffer must be listed as a valid block
        // for that type.
        BlockEntityTypes.BARREL.addValidBlock(BLOCK);
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                .register(entries -> entries.accept(ITEM));
    }

    private DungeonCoffer() {}
}
