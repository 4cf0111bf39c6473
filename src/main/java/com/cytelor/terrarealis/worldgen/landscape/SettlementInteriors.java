/*
 * Furnishes the inside of a settlement house by placing blocks at house-local coordinates, which
 * SettlementBuilder.local maps into the world for the given house. furnish always puts a bed and a
 * chest along x = 1 near the back wall, then switches on the house kind to add that kind's
 * fixtures. The helpers facing, bed and table build block states, and every placement goes through
 * put. Each orientation starts as a fixed local direction turned by SettlementBuilder.rotate with
 * the house's rotation. Ground-floor items sit one layer above h.floor(), and upper-storey items
 * in the INN and HALL branches sit four layers higher.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import com.cytelor.terrarealis.block.RegistrumFabricae;
import com.cytelor.terrarealis.block.TimberChairBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Furnishes a settlement house according to its {@link SettlementPlanner.Kind}. */
public final class SettlementInteriors {

    /**
     * Positions are computed from width and depth, so the layout scales with the house; for
     * example, depth 12 gives a bed on z = 9 and 10 and a chest at z = 7.
     */
    public static void furnish(WorldGenLevel level, ChunkAccess chunk, SettlementPlanner.House h) {
        // The first layer above the floor block; upper-storey furniture uses base + 4.
        final int base = h.floor() + 1;
        final int width = h.width();
        // width is always used along local x and depth along local z.
        final int depth = h.depth();

        // Bed covers depth - 3 and depth - 2; the chest at depth - 5 leaves depth
        // - 4 open between them.
        bed(level, chunk, h, 1, base, depth - 3);
        // The chest faces local east, away from the x = 1 wall, and is turned by the house's
        // rotation like every other facing here.
        put(level, chunk, h, 1, base, depth - 5,
                Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, SettlementBuilder.rotate(Direction.EAST, h.rotation())));

        // Kinds without a case fall to the empty default and get only the bed and chest.
        switch (h.kind()) {
            case COTTAGE, TOWNHOUSE -> {
                // The smoker sits in the back corner across from the bed; with width 9 it lands at
                // x = 7, z = depth - 2, facing local west.
                facing(level, chunk, h, width - 2, base, depth - 2, Blocks.SMOKER.defaultBlockState());
                put(level, chunk, h, width - 2, base, depth - 4, Blocks.CRAFTING_TABLE.defaultBlockState());
                put(level, chunk, h, width - 3, base, depth - 2, Blocks.BARREL.defaultBlockState());
                table(level, chunk, h, 2, base, 3);
                // The chair at x = 1 faces local east, toward the table beside it at x = 2.
                put(level, chunk, h, 1, base, 3, RegistrumFabricae.TIMBER_CHAIR.defaultBlockState()
                        .setValue(TimberChairBlock.FACING, SettlementBuilder.rotate(Direction.EAST, h.rotation())));
                // Cottage and townhouse differ only in the block placed at x = width - 2, z = 7.
                if (h.kind() == SettlementPlanner.Kind.TOWNHOUSE) {
                    put(level, chunk, h, width - 2, base, 7, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
                } else {
                    put(level, chunk, h, width - 2, base, 7, Blocks.LOOM.defaultBlockState());
                }
            }
            case INN -> {
                facing(level, chunk, h, width - 2, base, depth - 2, Blocks.SMOKER.defaultBlockState());
                // Tables every third z from 2 while z < depth - 5, stopping short of the
                // chest; depth = 14 gives z = 2, 5, 8.
                for (int z = 2; z < depth - 5; z += 3) {
                    table(level, chunk, h, 2, base, z);
                    put(level, chunk, h, 1, base, z, RegistrumFabricae.TIMBER_CHAIR.defaultBlockState()
                            .setValue(TimberChairBlock.FACING, SettlementBuilder.rotate(Direction.EAST, h.rotation())));
                }
                // Three barrels in a row at z = depth - 4; width 9 puts them at x = 5, 6 and 7.
                for (int x = width - 4; x <= width - 2; x++) {
                    put(level, chunk, h, x, base, depth - 4, Blocks.BARREL.defaultBlockState());
                }
                // Upper-floor rooms are added only when storeys is exactly 2.
                if (h.storeys() == 2) {
                    bed(level, chunk, h, 1, base + 4, 2);
                    bed(level, chunk, h, 1, base + 4, depth - 3);
                    // The extra column of beds at x = 3 is only placed when width is at least
                    // 9.
                    if (width >= 9) {
                        bed(level, chunk, h, 3, base + 4, 2);
                        bed(level, chunk, h, 3, base + 4, depth - 3);
                    }
                    // Upper-floor partition three blocks tall at x = width - 3, running z = 1
                    // to depth - 2; door cells at z = 3 and z = depth - 3 take the two
                    // lower layers, and the top layer stays planks.
                    final int wallX = width - 3;
                    for (int z = 1; z < depth - 1; z++) {
                        for (int y = 0; y < 3; y++) {
                            BlockState state = Blocks.OAK_PLANKS.defaultBlockState();
                            if ((z == 3 || z == depth - 3) && y < 2) {
                                // Both door cells share one facing, and the half is chosen from y
                                // so that y = 0 and y = 1 form a matching lower and upper pair.
                                state = Blocks.OAK_DOOR.defaultBlockState()
                                        .setValue(DoorBlock.FACING, SettlementBuilder.rotate(Direction.EAST, h.rotation()))
                                        .setValue(DoorBlock.HALF, y == 0 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
                            }
                            put(level, chunk, h, wallX, base + 4 + y, z, state);
                        }
                    }
                    // Second partition along z = depth / 2, from x = 1 up to the first
                    // partition; depth = 11 puts it at z = 5, with beds at z = 2–3 on one side
                    // and z = 8–9 on the other.
                    for (int x = 1; x < wallX; x++) {
                        for (int y = 0; y < 3; y++) {
                            put(level, chunk, h, x, base + 4 + y, depth / 2, Blocks.OAK_PLANKS.defaultBlockState());
                        }
                    }
                }
            }
            case SMITHY -> {
                facing(level, chunk, h, width - 2, base, depth - 2, Blocks.BLAST_FURNACE.defaultBlockState());
                put(level, chunk, h, width - 3, base, depth - 2, Blocks.ANVIL.defaultBlockState());
                put(level, chunk, h, 1, base, 2, Blocks.WATER_CAULDRON.defaultBlockState());
                put(level, chunk, h, 1, base, 3, Blocks.GRINDSTONE.defaultBlockState());
                put(level, chunk, h, width - 2, base, depth - 4, Blocks.CRAFTING_TABLE.defaultBlockState());
            }
            case GRANARY -> {
                // Hay fills x = 1 and 2 from z = 2 while z < depth - 5. A second layer goes only
                // where x + z is even, giving a checkerboard; at z = 2 only x = 2 is stacked.
                for (int z = 2; z < depth - 5; z++) {
                    for (int x = 1; x <= 2; x++) {
                        put(level, chunk, h, x, base, z, Blocks.HAY_BLOCK.defaultBlockState());
                        if ((x + z) % 2 == 0) {
                            put(level, chunk, h, x, base + 1, z, Blocks.HAY_BLOCK.defaultBlockState());
                        }
                    }
                }
                // Composter and barrel take the back-right cells used for work blocks in the other
                // kinds.
                put(level, chunk, h, width - 2, base, depth - 2, Blocks.COMPOSTER.defaultBlockState());
                put(level, chunk, h, width - 2, base, depth - 4, Blocks.BARREL.defaultBlockState());
            }
            case HALL -> {
                // Row of tables from z = 3 while z < depth - 4.
                for (int z = 3; z < depth - 4; z++) {
                    table(level, chunk, h, 2, base, z);
                }
                // Integer division centres the lectern; width 9 puts it at x = 4.
                put(level, chunk, h, width / 2, base, depth - 2, Blocks.LECTERN.defaultBlockState());
                // Bookshelves run from z = 7 up to depth - 2, so a house with depth of 8
                // or less gets none.
                for (int z = 7; z < depth - 1; z++) {
                    put(level, chunk, h, width - 2, base, z, Blocks.BOOKSHELF.defaultBlockState());
                }
                // A two-storey hall gets a cartography table and a chest side by side on the upper
                // floor at z = depth - 3.
                if (h.storeys() == 2) {
                    put(level, chunk, h, 2, base + 4, depth - 3, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
                    put(level, chunk, h, 3, base + 4, depth - 3, Blocks.CHEST.defaultBlockState());
                }
            }
            case BAKERY -> {
                facing(level, chunk, h, width - 2, base, depth - 2, Blocks.SMOKER.defaultBlockState());
                facing(level, chunk, h, width - 3, base, depth - 2, Blocks.FURNACE.defaultBlockState());
                put(level, chunk, h, width - 2, base, depth - 4, Blocks.CRAFTING_TABLE.defaultBlockState());
                // Two barrels stacked at x = 1, z = 2, the second one layer above base.
                put(level, chunk, h, 1, base, 2, Blocks.BARREL.defaultBlockState());
                put(level, chunk, h, 1, base + 1, 2, Blocks.BARREL.defaultBlockState());
                table(level, chunk, h, 2, base, 3);
            }
            case WEAVER -> {
                for (int z = 2; z <= 4; z++) {
                    // Wool alternates by z: white at the even z = 2 and 4, brown at z = 3.
                    put(level, chunk, h, 1, base, z, (z % 2 == 0 ? Blocks.WOOL.white() : Blocks.WOOL.brown()).defaultBlockState());
                }
                // The loom is turned from local west, the same direction facing() uses, but it
                // goes through put directly.
                put(level, chunk, h, width - 2, base, depth - 2, Blocks.LOOM.defaultBlockState()
                        .setValue(HorizontalDirectionalBlock.FACING, SettlementBuilder.rotate(Direction.WEST, h.rotation())));
                put(level, chunk, h, width - 2, base, depth - 4, Blocks.CRAFTING_TABLE.defaultBlockState());
            }
            case STOREHOUSE -> {
                // Barrels two high along x = 1, from z = 2 while z < depth - 5; depth 10 gives z =
                // 2, 3 and 4.
                for (int z = 2; z < depth - 5; z++) {
                    for (int y = 0; y < 2; y++) {
                        put(level, chunk, h, 1, base + y, z, Blocks.BARREL.defaultBlockState());
                    }
                }
                // A single-height barrel row along the right wall from z = 7 to depth - 2; depth 8
                // or less leaves it empty.
                for (int z = 7; z < depth - 1; z++) {
                    put(level, chunk, h, width - 2, base, z, Blocks.BARREL.defaultBlockState());
                }
                // The cartography table sits at x = 2, beside the first barrel column.
                put(level, chunk, h, 2, base, 2, Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
            }
            default -> {
            }
        }
    }

    /** A facing-directional block (rotated into world space). */
    private static void facing(WorldGenLevel level, ChunkAccess chunk, SettlementPlanner.House h,
                               int lx, int ly, int lz, BlockState state) {
        // The given state's FACING is replaced with local west turned by the house rotation, so
        // the block faces into the room from the right-hand wall.
        put(level, chunk, h, lx, ly, lz, state.setValue(HorizontalDirectionalBlock.FACING,
                SettlementBuilder.rotate(Direction.WEST, h.rotation())));
    }

    /** A red bed whose head faces "south" (rotated). */
    private static void bed(WorldGenLevel level, ChunkAccess chunk, SettlementPlanner.House h,
                            int lx, int ly, int lz) {
        // Both halves share one FACING; only PART differs between them.
        BlockState bed = Blocks.BED.red().defaultBlockState()
                .setValue(BedBlock.FACING, SettlementBuilder.rotate(Direction.SOUTH, h.rotation()));
        // The foot goes at lz and the head at lz + 1, so a bed always takes two cells along local
        // +z.
        put(level, chunk, h, lx, ly, lz, bed.setValue(BedBlock.PART, BedPart.FOOT));
        put(level, chunk, h, lx, ly, lz + 1, bed.setValue(BedBlock.PART, BedPart.HEAD));
    }

    /** A timber table topped with a lantern. */
    private static void table(WorldGenLevel level, ChunkAccess chunk, SettlementPlanner.House h,
                              int lx, int ly, int lz) {
        // The lantern goes one layer above the table, so the table call fills ly and ly + 1.
        put(level, chunk, h, lx, ly, lz, RegistrumFabricae.TIMBER_TABLE.defaultBlockState());
        put(level, chunk, h, lx, ly + 1, lz, Blocks.LANTERN.defaultBlockState());
    }

    /**
     * Every placement in this class goes through here, leaving the mapping from local to world
     * coordinates to SettlementBuilder.local.
     */
    private static void put(WorldGenLevel level, ChunkAccess chunk, SettlementPlanner.House h,
                            int lx, int ly, int lz, BlockState state) {
        SettlementBuilder.local(level, chunk, h, lx, ly, lz, state);
    }

    /**
     * Private constructor: the class has only static methods and is not instantiated.
     */
    private SettlementInteriors() {}
}
