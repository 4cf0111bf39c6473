/*
 * Replaces exposed seabed blocks in a random disc with heavy sediments, hardens the layer beneath
 * and scatters seagrass. place first checks the origin column: the floor must be at most 57 and
 * water must sit on it. It then visits each column of a disc of radius 4 to 8 and re-reads that
 * column's floor height. The return value reports whether any block was replaced.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Sostituisce sabbia, ghiaia, terra e pietra dei fondali marini con sedimenti
 * (fango compatto, argilla, tufo, ghiaia) e vi sparge alghe.
 *
 * Agisce solo in acqua, dove il fondale all'origine è a quota 57 o inferiore.
 */
public class SedimentoAbissaleFeature implements Feature {

    public static final MapCodec<SedimentoAbissaleFeature> CODEC = MapCodec.unit(SedimentoAbissaleFeature::new);

    @Override
    public MapCodec<SedimentoAbissaleFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel world, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        int originX = origin.getX();
        int originZ = origin.getZ();

        // OCEAN_FLOOR_WG yields the Y just above the topmost solid floor block. That position is
        // where water is expected, and the floor block itself is at this value minus one.
        int oceanFloorY = world.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, originX, originZ);

        // Non agisce se il fondale supera quota 57
        if (oceanFloorY > 57) {
            // For example, a floor reading of 60 stops the feature before any block is touched.
            return false;
        }

        // Il blocco sopra il fondale deve essere acqua
        if (!world.getBlockState(new BlockPos(originX, oceanFloorY, originZ)).is(Blocks.WATER)) {
            return false;
        }

        // nextInt(5) gives 0 to 4, so the radius ranges from 4 to 8 inclusive.
        int radius = 4 + random.nextInt(5);
        boolean haModificato = false;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int distSq = dx * dx + dz * dz;
                // This keeps a filled circle rather than the square loop. With radius 4, dx=3 and
                // dz=3 give 18 > 16, so that corner is skipped.
                if (distSq <= radius * radius) {
                    int currentX = originX + dx;
                    int currentZ = originZ + dz;

                    // Each column is sampled separately. Neighbours may reach 58, one more than
                    // the origin allows, and they are not checked for water above.
                    int fondoY = world.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, currentX, currentZ);

                    // Solo fondali fino a quota 58
                    if (fondoY <= 58) {
                        BlockPos posFondo = new BlockPos(currentX, fondoY - 1, currentZ);
                        BlockState bsAttuale = world.getBlockState(posFondo);

                        // Sostituisce solo sabbia, ghiaia, terra e pietra
                        if (bsAttuale.is(Blocks.SAND) || bsAttuale.is(Blocks.GRAVEL) ||
                            bsAttuale.is(Blocks.DIRT) || bsAttuale.is(Blocks.STONE)) {

                            // The roll splits into 40% packed mud, 25% clay, 20% tuff and 15%
                            // gravel. Gravel replaced by gravel still counts as a modification.
                            float roll = random.nextFloat();
                            BlockState nuovoSedimento;

                            // Distribuzione dei sedimenti pesanti
                            if (roll < 0.40f) {
                                nuovoSedimento = Blocks.PACKED_MUD.defaultBlockState();
                            } else if (roll < 0.65f) {
                                nuovoSedimento = Blocks.CLAY.defaultBlockState();
                            } else if (roll < 0.85f) {
                                nuovoSedimento = Blocks.TUFF.defaultBlockState();
                            } else {
                                nuovoSedimento = Blocks.GRAVEL.defaultBlockState();
                            }

                            // Flag 2 sends the change to clients without notifying neighbouring
                            // blocks.
                            world.setBlock(posFondo, nuovoSedimento, 2);

                            // Sostituisce lo strato solido sottostante con tufo o fango compatto
                            BlockPos posSubFondo = posFondo.below();
                            // Any solid-render block below is replaced, whatever its type, with an
                            // even chance of tuff or packed mud.
                            if (world.getBlockState(posSubFondo).isSolidRender()) {
                                world.setBlock(posSubFondo, (random.nextBoolean() ? Blocks.TUFF : Blocks.PACKED_MUD).defaultBlockState(), 2);
                            }

                            // Alghe distanziate
                            if (random.nextFloat() < 0.22f && world.getBlockState(posFondo.above()).is(Blocks.WATER)) {
                                // Seagrass is placed with 22% probability, and only where the
                                // block above the new sediment is still water.
                                world.setBlock(posFondo.above(), Blocks.SEAGRASS.defaultBlockState(), 2);
                            }

                            haModificato = true;
                        }
                    }
                }
            }
        }
        // True once at least one floor block was replaced, otherwise false.
        return haModificato;
    }
}
