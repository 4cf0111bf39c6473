/*
 * Grows one large tree at a feature origin. It first checks the site and the ground block below,
 * then picks spruce or oak by whether the biome is cold enough to snow. It then writes flared
 * roots, a tapering trunk and several rising limbs, some with a side shoot. The top trunk levels
 * and every limb position are recorded as skeleton nodes. A final crown pass fills each air block
 * near a node with leaves. The crown pass must come last, because it only fills air and so keeps
 * the wood already placed.
 */
package com.cytelor.terrarealis.worldgen.biotic;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Arbor Monumentalis: albero massiccio (altezza 22-30 blocchi) con chioma vasta, a scheletro di rami.
 */
public class ArborMonumentalisFeature implements Feature {
    /**
     * The feature has no configuration, so the codec decodes to a new instance each time.
     */
    public static final MapCodec<ArborMonumentalisFeature> CODEC =
            MapCodec.unit(ArborMonumentalisFeature::new);

    @Override
    public MapCodec<ArborMonumentalisFeature> codec() {
        return CODEC;
    }

    /**
     * A skeleton point in world coordinates: trunk nodes sit on the integer origin column, and
     * limb nodes keep fractional positions.
     */
    private record RamoNodo(double x, double y, double z) {}

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource rnd, BlockPos origin) {
        // Applies the landscape gate with the stricter monumental thresholds; on refusal nothing
        // has been written yet.
        if (!LandscapeEcology.treeSite(level, generator, origin, true)) {
            return false;
        }
        // Validazione del terreno su cui crescere
        BlockState below = level.getBlockState(origin.below());
        // Only a grass block, dirt, podzol or coarse dirt below the origin is accepted; any other
        // block rejects the site.
        if (!below.is(Blocks.GRASS_BLOCK) && !below.is(Blocks.DIRT) && !below.is(Blocks.PODZOL) && !below.is(Blocks.COARSE_DIRT)) {
            return false;
        }

        // Determinazione fenotipo in base al bioma (Conifera nel freddo, Caducifoglia nel resto)
        boolean isFreddo = level.getBiome(origin).value().coldEnoughToSnow(origin, 63);
        BlockState logBase = isFreddo ? Blocks.SPRUCE_LOG.defaultBlockState() : Blocks.OAK_LOG.defaultBlockState();
        BlockState woodBase = isFreddo ? Blocks.SPRUCE_WOOD.defaultBlockState() : Blocks.OAK_WOOD.defaultBlockState();
        BlockState fogliame = (isFreddo ? Blocks.SPRUCE_LEAVES : Blocks.OAK_LEAVES).defaultBlockState();

        // Parametri dinamici dell'albero
        int altezzaTotale = 22 + rnd.nextInt(9); // Alto tra 22 e 30 blocchi
        // Total height is 22..30 and the crown part is 6..9, so the trunk is 13..24 tall. It is
        // never zero, so the division in the trunk loop always has a positive divisor.
        int altezzaTronco = altezzaTotale - (6 + rnd.nextInt(4)); // Il tronco pieno termina sotto la chioma
        // The trunk always adds its top seven levels here, since it is at least 13 tall, so the
        // list is never empty and the crown bounding box is finite.
        List<RamoNodo> nodiScheletro = new ArrayList<>();

        // 1. RADICI AEREE MONUMENTALI
        int numRadici = 6 + rnd.nextInt(3);
        for (int r = 0; r < numRadici; r++) {
            // Six to eight roots are spaced evenly round the trunk, each angle jittered by up to
            // 0.2 radians.
            double angle = r * (Math.PI * 2.0 / numRadici) + (rnd.nextDouble() * 0.4 - 0.2);
            double dirX = Math.cos(angle);
            double dirZ = Math.sin(angle);
            int estensione = 3 + rnd.nextInt(3);
            int hPartenza = 3 + rnd.nextInt(3);

            for (int dist = 1; dist <= estensione; dist++) {
                int bx = origin.getX() + (int) Math.round(dirX * dist);
                int bz = origin.getZ() + (int) Math.round(dirZ * dist);
                // The root slopes down outward: with hPartenza 4 the column starts 3 above the
                // origin at distance 1, and at the origin level from distance 4 on.
                int yTop = origin.getY() + Math.max(0, hPartenza - dist);
                
                // Each column is filled downward to two below the origin. Replaceable blocks and
                // short plants become wood. A dirt or grass block is also replaced and ends the
                // column. Any other block is left as is while the scan continues below it.
                for (int y = yTop; y >= origin.getY() - 2; y--) {
                    BlockPos p = new BlockPos(bx, y, bz);
                    BlockState current = level.getBlockState(p);
                    if (current.canBeReplaced() || current.is(Blocks.SHORT_GRASS) || current.is(Blocks.TALL_GRASS) || current.is(Blocks.FERN)) {
                        level.setBlock(p, woodBase, Block.UPDATE_CLIENTS);
                    } else if (current.is(Blocks.DIRT) || current.is(Blocks.GRASS_BLOCK)) {
                        level.setBlock(p, woodBase, Block.UPDATE_CLIENTS);
                        break;
                    }
                }
            }
        }

        // 2. TRONCO CENTRALE MONUMENTALE AFFUSOLATO
        for (int y = 0; y <= altezzaTronco; y++) {
            // progresso runs from 0 at the base to 1 at the top; the radius starts at 1.6, shrinks
            // piecewise and stays 0.85 above 70 percent of the height.
            double progresso = (double) y / altezzaTronco;
            // Sagoma biologica del tronco: larga alla base (1.6), stringe salendo (0.85)
            double raggioTronco;
            if (progresso < 0.25) {
                raggioTronco = 1.6 - (progresso * 0.8);
            } else if (progresso < 0.7) {
                raggioTronco = 1.2 - ((progresso - 0.25) * 0.6);
            } else {
                raggioTronco = 0.85;
            }
            
            int rInt = (int) Math.ceil(raggioTronco);
            for (int dx = -rInt; dx <= rInt; dx++) {
                for (int dz = -rInt; dz <= rInt; dz++) {
                    double dSqr = dx * dx + dz * dz;
                    // The 0.3 slack widens the disc. Radius 1.6 gives a limit of 2.86, so the full
                    // 3x3 square is filled, corners included (distance squared 2). Radius 0.85
                    // gives a limit of 1.0225, so only a plus of five blocks is filled.
                    if (dSqr <= raggioTronco * raggioTronco + 0.3) {
                        BlockPos p = origin.offset(dx, y, dz);
                        level.setBlock(p, logBase, Block.UPDATE_CLIENTS);
                    }
                }
            }
            // Solo la parte alta del tronco sostiene la chioma
            if (y >= altezzaTronco - 6) {
                nodiScheletro.add(new RamoNodo(origin.getX(), origin.getY() + y, origin.getZ()));
            }
        }

        // 3. BIFORCAZIONI E RAMI MASSICCI CHE SALGONO VERSO IL CIELO
        int numRami = 5 + rnd.nextInt(3); // 5-7 grandi rami portanti
        // Limbs leave four below the trunk top; b % 3 below raises successive limbs by 0, 1 and 2
        // more blocks.
        int quotaBiforcazione = altezzaTronco - 4;

        for (int b = 0; b < numRami; b++) {
            double angle = b * (Math.PI * 2.0 / numRami) + (rnd.nextDouble() * 0.5 - 0.25);
            double dirX = Math.cos(angle);
            double dirZ = Math.sin(angle);
            // I rami massicci puntano verso l'alto in maniera spettacolare
            double pendenza = 0.55 + rnd.nextDouble() * 0.35;
            // Each step moves 0.85 outward and pendenza times 0.8 upward, so a limb climbs 0.44 to
            // 0.72 per step. For example, ten steps at pendenza 0.9 rise about 7 blocks over 8.5
            // outward.
            int lenRamo = 6 + rnd.nextInt(5); // Da 6 a 10 blocchi di estensione

            double curX = origin.getX();
            double curY = origin.getY() + quotaBiforcazione + (b % 3);
            double curZ = origin.getZ();

            // Limb logs lie along whichever horizontal axis dominates the direction, while the
            // trunk keeps the default log state.
            Direction.Axis assePrevalente = Math.abs(dirX) > Math.abs(dirZ) ? Direction.Axis.X : Direction.Axis.Z;
            BlockState logRamo = logBase.setValue(RotatedPillarBlock.AXIS, assePrevalente);

            for (int step = 0; step < lenRamo; step++) {
                curX += dirX * 0.85;
                curZ += dirZ * 0.85;
                curY += pendenza * 0.80;
                BlockPos p = BlockPos.containing(curX, curY, curZ);
                level.setBlock(p, logRamo, Block.UPDATE_CLIENTS);
                nodiScheletro.add(new RamoNodo(curX, curY, curZ));

                // Sottoramificazioni secondarie sui grandi rami
                if (step == lenRamo / 2 && rnd.nextBoolean()) {
                    // At a limb's middle step, with even odds, a four-block shoot branches 0.6
                    // radians to one side and rises 0.4 per step.
                    double subAngle = angle + (rnd.nextBoolean() ? 0.6 : -0.6);
                    double subDirX = Math.cos(subAngle);
                    double subDirZ = Math.sin(subAngle);
                    double sX = curX, sY = curY, sZ = curZ;
                    Direction.Axis subAsse = Math.abs(subDirX) > Math.abs(subDirZ) ? Direction.Axis.X : Direction.Axis.Z;
                    BlockState subLog = logBase.setValue(RotatedPillarBlock.AXIS, subAsse);
                    
                    for (int subStep = 0; subStep < 4; subStep++) {
                        sX += subDirX * 0.8;
                        sZ += subDirZ * 0.8;
                        sY += 0.4;
                        BlockPos sp = BlockPos.containing(sX, sY, sZ);
                        level.setBlock(sp, subLog, Block.UPDATE_CLIENTS);
                        nodiScheletro.add(new RamoNodo(sX, sY, sZ));
                    }
                }
            }
        }

        // 4. CALCOLO DELLA CHIOMA VASTA ATTORNO ALLO SCHELETRO
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;

        for (RamoNodo nodo : nodiScheletro) {
            minX = Math.min(minX, nodo.x); maxX = Math.max(maxX, nodo.x);
            minY = Math.min(minY, nodo.y); maxY = Math.max(maxY, nodo.y);
            minZ = Math.min(minZ, nodo.z); maxZ = Math.max(maxZ, nodo.z);
        }

        // The box pads the node extent by 3.2 sideways, 1.5 below and 3.0 above. Sideways this
        // covers the 2.75 leaf radius. Vertically, the 1.35 scaling keeps leaves within about 2.04
        // blocks of a node.
        int startX = Mth.floor(minX - 3.2);
        int endX = Mth.ceil(maxX + 3.2);
        int startY = Mth.floor(minY - 1.5);
        int endY = Mth.ceil(maxY + 3.0);
        int startZ = Mth.floor(minZ - 3.2);
        int endZ = Mth.ceil(maxZ + 3.2);

        double leafRadius = 2.75; // Raggio vasto della chioma
        double leafRadiusSqr = leafRadius * leafRadius;

        for (int x = startX; x <= endX; x++) {
            for (int y = startY; y <= endY; y++) {
                for (int z = startZ; z <= endZ; z++) {
                    BlockPos lp = new BlockPos(x, y, z);
                    BlockState existing = level.getBlockState(lp);
                    
                    // Because only air is filled, the roots, trunk, limbs and any existing blocks
                    // are never replaced by leaves.
                    if (!existing.isAir()) continue;

                    double distMinSqr = Double.MAX_VALUE;
                    for (RamoNodo nodo : nodiScheletro) {
                        double dx = x + 0.5 - nodo.x;
                        double dy = (y + 0.5 - nodo.y) * 1.35; // Leggermente più schiacciata
                        double dz = z + 0.5 - nodo.z;
                        double dSqr = (dx * dx + dy * dy + dz * dz);
                        if (dSqr < distMinSqr) {
                            distMinSqr = dSqr;
                            // The search stops at the first node found inside the radius.
                            // distMinSqr is then that node's distance, not necessarily the nearest
                            // one, and it is the value the edge test sees.
                            if (distMinSqr < leafRadiusSqr) break;
                        }
                    }

                    // Beyond sqrt(0.72) of the radius, about 2.33 in scaled distance, 28 percent
                    // of candidate blocks are skipped to ragged the outline.
                    if (distMinSqr <= leafRadiusSqr) {
                        // Torn edge per il perimetro della chioma
                        if (distMinSqr > leafRadiusSqr * 0.72 && rnd.nextFloat() < 0.28f) {
                            continue;
                        }
                        level.setBlock(lp, fogliame, Block.UPDATE_CLIENTS);
                        // The leaf is stored at distance 7; its tick counts the way to the logs, or random ticks decay it.
                        level.scheduleTick(lp, fogliame.getBlock(), 1);
                    }
                }
            }
        }
        return true;
    }
}
