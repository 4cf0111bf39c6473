/*
 * World-generation feature that builds a small hydrothermal vent on the ocean floor. It places
 * only when the floor height is between -40 and 52 and water sits above the base position. It then
 * embeds a disc of tuff and smooth basalt in the floor, raises a basalt chimney topped with magma,
 * and studs the chimney sides with raw ore and obsidian blocks.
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

public class FumarolaIdrotermaleFeature implements Feature {
    /**
     * The feature takes no configuration, so the codec always yields a fresh instance.
     */
    public static final MapCodec<FumarolaIdrotermaleFeature> CODEC = MapCodec.unit(FumarolaIdrotermaleFeature::new);

    @Override
    public MapCodec<FumarolaIdrotermaleFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource rnd, BlockPos origin) {
        int x = origin.getX();
        int z = origin.getZ();

        // OCEAN_FLOOR_WG gives the first height above the top solid block of the column, so
        // posBase sits just above the floor surface.
        int fondoY = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);

        // Posizioniamo le fumarole SOLO nei fondali dell'Abisso (da Y 52 a Y -40)
        if (fondoY > 52 || fondoY < -40) {
            return false;
        }

        // 1. Spawn esclusivo dentro acque sottomarine
        BlockPos posBase = new BlockPos(x, fondoY, z);
        if (!level.getBlockState(posBase.above()).is(Blocks.WATER)) {
            return false;
        }

        int altezzaCamino = 3 + rnd.nextInt(4); // Altezza del camino da 3 a 6 blocchi
        int raggioBasamento = 2 + rnd.nextInt(2); // Raggio di base da 2 a 3 blocchi

        // 2. Creazione di un praticello di tufo e basalto levigato ancorato al suolo
        for (int dx = -raggioBasamento; dx <= raggioBasamento; dx++) {
            for (int dz = -raggioBasamento; dz <= raggioBasamento; dz++) {
                int distSq = dx * dx + dz * dz;
                // Radius 2 gives a 13-cell disc and radius 3 a 29-cell disc.
                if (distSq <= raggioBasamento * raggioBasamento) {
                    int pX = x + dx;
                    int pZ = z + dz;
                    int yLocal = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, pX, pZ);

                    // Incastona il piano di base nel terreno per evitare il galleggiamento
                    BlockPos pFondo = new BlockPos(pX, yLocal - 1, pZ);
                    level.setBlock(pFondo, rnd.nextFloat() < 0.6f ? Blocks.TUFF.defaultBlockState() : Blocks.SMOOTH_BASALT.defaultBlockState(), 2);

                    // Aggiunge densità al centro del cono vulcanico sottomarino
                    if (distSq <= 2 && rnd.nextBoolean()) {
                        BlockPos pZoccolo = new BlockPos(pX, yLocal, pZ);
                        level.setBlock(pZoccolo, Blocks.BASALT.defaultBlockState(), 2);
                    }
                }
            }
        }

        // 3. Costruzione del camino della fumarola
        for (int dy = 0; dy < altezzaCamino; dy++) {
            BlockPos pCamino = posBase.above(dy);

            // Imposta il getto d'acqua bollente nella sommità
            if (dy == altezzaCamino - 1) {
                level.setBlock(pCamino, Blocks.MAGMA_BLOCK.defaultBlockState(), 2);
            } else if (dy == altezzaCamino - 2 && rnd.nextBoolean()) {
                level.setBlock(pCamino, Blocks.MAGMA_BLOCK.defaultBlockState(), 2);
            } else {
                level.setBlock(pCamino, Blocks.BASALT.defaultBlockState(), 2);
            }

            // 4. Disseminazione casuale di minerali grezzi lungo le pareti del camino
            for (int ox = -1; ox <= 1; ox++) {
                for (int oz = -1; oz <= 1; oz++) {
                    // Only the four side neighbours pass the first test. The 55% roll is drawn
                    // before the top-level check, so it is used at every level, and changing that
                    // order shifts later random results.
                    if (Math.abs(ox) + Math.abs(oz) == 1 && rnd.nextFloat() < 0.55f && dy < altezzaCamino - 1) {
                        BlockPos pLato = pCamino.offset(ox, 0, oz);
                        
                        float rollMinerale = rnd.nextFloat();
                        BlockState bsMinerale;
                        // The thresholds split the roll into 35% raw copper, 30% raw iron, 20%
                        // obsidian and 15% crying obsidian.
                        if (rollMinerale < 0.35f) {
                            bsMinerale = Blocks.RAW_COPPER_BLOCK.defaultBlockState();
                        } else if (rollMinerale < 0.65f) {
                            bsMinerale = Blocks.RAW_IRON_BLOCK.defaultBlockState();
                        } else if (rollMinerale < 0.85f) {
                            bsMinerale = Blocks.OBSIDIAN.defaultBlockState();
                        } else {
                            bsMinerale = Blocks.CRYING_OBSIDIAN.defaultBlockState();
                        }
                        level.setBlock(pLato, bsMinerale, 2);
                    }
                }
            }
        }

        return true;
    }
}
