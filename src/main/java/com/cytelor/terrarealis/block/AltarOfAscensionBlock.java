/*
 * Block that acts as a two-way portal between the Overworld and the PARADISE_LEVEL dimension, and
 * inside that dimension as a boss summoning altar. On the server, useWithoutItem picks a branch by
 * the player's current dimension. It then asks assicuraPiattaformaParadiso or
 * assicuraPiattaformaOverworld for an arrival altar at the same X and Z. Both methods search for
 * ground, use spazioLibero to require an all-air footprint inside the world border, build platform
 * blocks and return the altar position, or null when there is no room. A non-null position leads
 * to effects, buffs and the teleport; null ends with a failure message.
 */
package com.cytelor.terrarealis.block;

import com.cytelor.terrarealis.entity.ArchonBossEntity;
import com.cytelor.terrarealis.entity.RegistrumEntitatum;
import com.cytelor.terrarealis.worldgen.RegistrumDimensionum;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;

public class AltarOfAscensionBlock extends Block {
    public AltarOfAscensionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hitResult
    ) {
        // All logic runs on the server for a ServerPlayer. Other calls fall through to the final
        // SUCCESS without changing anything.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            ServerLevel serverLevel = serverPlayer.level();
            ResourceKey<Level> currentDim = serverLevel.dimension();

            ServerLevel destLevel;
            String welcomeMsg;
            String overlayMsg;
            BlockPos targetPos;

            // Inside Paradise the altar either summons the boss or sends the player home. In any
            // other dimension it leads to Paradise.
            if (currentDim.equals(RegistrumDimensionum.PARADISE_LEVEL)) {
                // ============================================================================
                // --- EVOCAZIONE DELL'ARCONTE NEL REGNO DI ASCENSIONE (Boss Fight) ---
                // Se il giocatore è accovacciato oppure tiene in mano un Diamante o un Frammento di Ametista
                // ============================================================================
                if (player.isShiftKeyDown() || player.getMainHandItem().is(Items.DIAMOND) || player.getMainHandItem().is(Items.AMETHYST_SHARD)) {
                    // Evocazione dell'Arconte dell'Ascensione
                    ArchonBossEntity archon = new ArchonBossEntity(
                            RegistrumEntitatum.ARCHON, serverLevel);
                    // The boss appears centred on the altar's X and Z, two blocks above the
                    // altar's position.
                    archon.setPos(pos.getX() + 0.5, pos.getY() + 2.0, pos.getZ() + 0.5);
                    serverLevel.addFreshEntity(archon);

                    // Effetti sensoriali epici
                    serverLevel.sendParticles(
                            ParticleTypes.TOTEM_OF_UNDYING,
                            pos.getX() + 0.5, pos.getY() + 2.0, pos.getZ() + 0.5,
                            100, 1.0, 1.5, 1.0, 0.4
                    );
                    serverLevel.playSound(
                            null, pos,
                            SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE,
                            1.5F, 1.2F
                    );
                    serverPlayer.sendSystemMessage(Component.literal("§6✦ [RITUALE DELL'ASCENSIONE] §fL'§eArchon dell'Ascensione§f è disceso per difendere il Regno Celestiale!"));
                    serverPlayer.sendOverlayMessage(Component.literal("§6✦ Archon dell'Ascensione Evocato! ✦"));
                    // Returning here means a summoning use never also teleports the player.
                    return InteractionResult.SUCCESS;
                }

                // ============================================================================
                // --- RITORNO ALL'OVERWORLD (Landing Zone Sicura) ---
                // ============================================================================
                destLevel = serverPlayer.level().getServer().getLevel(Level.OVERWORLD);
                // getLevel gives null when the Overworld level is not available; the use then
                // fails before anything is built.
                if (destLevel == null) {
                    serverPlayer.sendOverlayMessage(Component.literal("Destinazione Overworld non disponibile."));
                    return InteractionResult.FAIL;
                }
                welcomeMsg = "§a✦ [DISCESA DALL'ELISIO] §fSei tornato nel mondo terreno dell'§2Overworld§f.";
                overlayMsg = "§2Ritorno: Overworld";

                // Troviamo o costruiamo una piattaforma sicura sopra la quota attuale del terreno
                targetPos = assicuraPiattaformaOverworld(destLevel, pos.getX(), pos.getZ());
            } else {
                // Viaggio nel Paradiso (Elysium)
                destLevel = serverPlayer.level().getServer().getLevel(RegistrumDimensionum.PARADISE_LEVEL);
                if (destLevel == null) {
                    serverPlayer.sendOverlayMessage(Component.literal("Elysium non è caricato in questo mondo. Portale non attivato."));
                    return InteractionResult.FAIL;
                }
                welcomeMsg = "§e✦ [PORTALE DELL'ASCENSIONE] §fBenvenuto nel §bParadiso (Elysium)§f!\n§7Un regno etereo di pace, isole fluttuanti e luce perpetua.";
                overlayMsg = "§e✦ Il Paradiso: Campi Elisi ✦";

                // Troviamo o creiamo una piattaforma di quarzo sicura nei Campi Elisi
                targetPos = assicuraPiattaformaParadiso(destLevel, pos.getX(), pos.getZ());
            }

            // destLevel cannot be null here, because both branches return early on null. This
            // check therefore only tests whether the platform search found room.
            if (destLevel != null && targetPos != null) {
                // Arrival is at the centre of the block directly above the altar, so the player
                // stands on the altar. For an altar at (10, 80, -5) the target is (10.5, 81,
                // -5.5).
                double targetX = targetPos.getX() + 0.5;
                double targetY = targetPos.getY() + 1.0;
                double targetZ = targetPos.getZ() + 0.5;

                // --- EFFETTI DI PARTENZA ---
                serverLevel.sendParticles(
                        ParticleTypes.END_ROD,
                        pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                        40, 0.4, 1.5, 0.4, 0.1
                );
                serverLevel.sendParticles(
                        ParticleTypes.GLOW,
                        pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                        25, 0.5, 0.5, 0.5, 0.05
                );
                serverLevel.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 2.0F, 1.5F);
                serverLevel.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 2.0F, 0.9F);

                // --- TELETRASPORTO ---
                serverPlayer.addEffect(new MobEffectInstance(
                        MobEffects.SLOW_FALLING, 300, 0));
                serverPlayer.addEffect(new MobEffectInstance(
                        MobEffects.REGENERATION, 200, 1));

                // An empty relative-flag set makes the coordinates absolute, and the player's
                // current yaw and pitch are kept.
                serverPlayer.teleportTo(
                        destLevel,
                        targetX, targetY, targetZ,
                        Set.of(),
                        serverPlayer.getYRot(), serverPlayer.getXRot(),
                        false
                );

                // --- EFFETTI ALL'ARRIVO ---
                destLevel.sendParticles(
                        ParticleTypes.END_ROD,
                        targetX, targetY, targetZ,
                        50, 0.5, 1.0, 0.5, 0.08
                );
                destLevel.sendParticles(
                        ParticleTypes.HAPPY_VILLAGER,
                        targetX, targetY + 0.5, targetZ,
                        20, 0.5, 0.5, 0.5, 0.1
                );
                destLevel.playSound(null, targetX, targetY, targetZ, SoundEvents.BELL_RESONATE, SoundSource.PLAYERS, 2.0F, 1.2F);

                serverPlayer.sendSystemMessage(Component.literal(welcomeMsg));
                serverPlayer.sendOverlayMessage(Component.literal(overlayMsg));

                return InteractionResult.SUCCESS;
            } else {
                // Reached when the platform search returned null.
                serverPlayer.sendOverlayMessage(Component.literal("Nessun punto di arrivo libero: il portale non modifica le costruzioni esistenti."));
                return InteractionResult.FAIL;
            }
        }
        // Client-side uses, and server uses by a player that is not a ServerPlayer, report success
        // without acting.
        return InteractionResult.SUCCESS;
    }

    /**
     * Trova un terreno esposto nel Paradiso e vi installa un Altare dell'Ascensione sicuro.
     * Restituisce null se non c'è spazio libero per la piattaforma.
     */
    public static BlockPos assicuraPiattaformaParadiso(ServerLevel paradiseLevel, int preferredX, int preferredZ) {
        // Searches square rings around the preferred column for the nearest spot that can hold a
        // 7x7 platform. It returns at once if a usable altar already exists.
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        BlockPos bestPos = null;
        double bestDistSq = Double.MAX_VALUE;

        // Anelli quadrati crescenti, campionati ogni 4 blocchi
        for (int r = 0; r <= 64; r += 4) {
            // Samples are 4 blocks apart on both axes and reach up to 64 blocks out, so 17 ring
            // sizes are scanned.
            for (int dx = -r; dx <= r; dx += 4) {
                for (int dz = -r; dz <= r; dz += 4) {
                    // Skips interior points so each ring tests only its perimeter. r = 0 gives the
                    // single centre column, r = 4 gives 8 points (a 3x3 grid minus its centre) and
                    // r = 8 gives 16.
                    if (r > 0 && Math.abs(dx) != r && Math.abs(dz) != r) continue;

                    int px = preferredX + dx;
                    int pz = preferredZ + dz;
                    // Loads the sampled column's chunk before any block is read from it.
                    paradiseLevel.getChunk(px >> 4, pz >> 4);

                    // Cerchiamo cima terreno naturale o altare esistente, partendo dall'alto
                    for (int py = Math.min(220, paradiseLevel.getMaxY() - 5); py >= Math.max(60, paradiseLevel.getMinY()); py--) {
                        // Each column is scanned downward from y = min(220, maxY - 5) to y =
                        // max(60, minY).
                        probe.set(px, py, pz);
                        BlockState s = paradiseLevel.getBlockState(probe);

                        // An existing altar with three air blocks above it (radius 0, offsets 0 to
                        // 2) is reused immediately, even if a closer fresh spot was already
                        // recorded.
                        if (s.is(RegistrumFabricae.ALTAR_OF_ASCENSION) && spazioLibero(paradiseLevel, probe.above(), 0, 0, 2)) {
                            return probe.immutable(); // Altare già presente
                        }
                        // The topmost solid block with two air blocks above it ends the column
                        // scan, and the candidate altar sits two blocks above that ground. Solid
                        // blocks without that headroom let the scan continue downward.
                        if (!s.isAir() && s.isSolid()) {
                            probe.set(px, py + 1, pz);
                            if (paradiseLevel.getBlockState(probe).isAir()) {
                                probe.set(px, py + 2, pz);
                                if (paradiseLevel.getBlockState(probe).isAir()) {
                                    double distSq = dx * dx + dz * dz;
                                    BlockPos candidate = new BlockPos(px, py + 2, pz);
                                    // A candidate is kept only if it is strictly closer than the
                                    // best so far and its 7x7 area is air from one block below to
                                    // three above. Ties keep the earlier sample.
                                    if (distSq < bestDistSq && spazioLibero(paradiseLevel, candidate, 3, -1, 3)) {
                                        bestDistSq = distSq;
                                        bestPos = candidate;
                                    }
                                    // This ends the column scan even when the candidate was
                                    // rejected, so lower surfaces in that column are not tried.
                                    break;
                                }
                            }
                        }
                    }
                    // At r = 0 there is only one sample, so these checks just stop early. On
                    // larger rings every sample is tested, so the closest hit on the ring wins.
                    if (bestPos != null && r == 0) break;
                }
                if (bestPos != null && r == 0) break;
            }
            // The first ring that yields any candidate ends the search, and outer rings are not
            // scanned.
            if (bestPos != null) break;
        }

        // With no candidate, the fallback is y = 120 at the preferred column. It must still pass
        // the same 7x7 air check, or null is returned.
        BlockPos altarPos = bestPos != null ? bestPos : new BlockPos(preferredX, 120, preferredZ);
        if (!spazioLibero(paradiseLevel, altarPos, 3, -1, 3)) {
            return null;
        }

        // Building only happens after the footprint check has passed for this exact position.
        costruisciPiattaformaCelestiale(paradiseLevel, altarPos);
        return altarPos;
    }

    /**
     * Costruisce una piattaforma di quarzo con centro dorato intorno all'altare per l'arrivo nel Paradiso.
     */
    private static void costruisciPiattaformaCelestiale(ServerLevel level, BlockPos altarPos) {
        // The platform is a 7x7 square centred on the altar. distMax is the Chebyshev distance
        // from the centre (0 to 3) and chooses each cell's blocks.
        int cx = altarPos.getX();
        int cy = altarPos.getY();
        int cz = altarPos.getZ();

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                int px = cx + dx;
                int pz = cz + dz;
                int distMax = Math.max(Math.abs(dx), Math.abs(dz));

                // Sostegni di Calcite/Quarzo a gradoni sotto il pavimento
                for (int subY = 1; subY <= 3; subY++) {
                    // Supports taper downward: calcite fills the 5x5 (distMax <= 2) two blocks
                    // below the altar, and smooth quartz fills the 3x3 (distMax <= 1) three below.
                    // The single centre cell four below is also smooth quartz. Only air cells are
                    // filled.
                    if (distMax <= 3 - subY) {
                        BlockPos underPos = new BlockPos(px, cy - 1 - subY, pz);
                        if (level.getBlockState(underPos).isAir()) {
                            level.setBlock(underPos, subY == 1 ? Blocks.CALCITE.defaultBlockState() : Blocks.SMOOTH_QUARTZ.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    }
                }

                // Pavimento superiore della piattaforma
                BlockPos floorPos = new BlockPos(px, cy - 1, pz);
                // Floor blocks are always overwritten, whatever was there. UPDATE_ALL notifies
                // neighbours and sends the change to clients.
                if (dx == 0 && dz == 0) {
                    // The floor lies one block below the altar: gold under the altar, sea lanterns
                    // at the four (±2, ±2) cells, quartz pillars on the outer ring and smooth
                    // quartz elsewhere.
                    level.setBlock(floorPos, Blocks.GOLD_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
                } else if (Math.abs(dx) == 2 && Math.abs(dz) == 2) {
                    level.setBlock(floorPos, Blocks.SEA_LANTERN.defaultBlockState(), Block.UPDATE_ALL);
                } else if (distMax == 3) {
                    level.setBlock(floorPos, Blocks.QUARTZ_PILLAR.defaultBlockState(), Block.UPDATE_ALL);
                } else {
                    level.setBlock(floorPos, Blocks.SMOOTH_QUARTZ.defaultBlockState(), Block.UPDATE_ALL);
                }

                // Cordolo perimetrale di lanterne / linee architettoniche intorno
                BlockPos railPos = new BlockPos(px, cy, pz);
                if (distMax == 3 && dx != 0 && dz != 0) {
                    // Colonne lungo il perimetro, esclusi i punti sugli assi
                    level.setBlock(railPos, Blocks.QUARTZ_PILLAR.defaultBlockState(), Block.UPDATE_ALL);
                    level.setBlock(railPos.above(), Blocks.SEA_LANTERN.defaultBlockState(), Block.UPDATE_ALL);
                } else if (distMax == 3 && (Math.abs(dx) == 3 || Math.abs(dz) == 3) && dx != 0 && dz != 0) {
                    // Parapetto in basso
                    level.setBlock(railPos, Blocks.DIORITE_WALL.defaultBlockState(), Block.UPDATE_ALL);
                    level.setBlock(railPos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                } else if (dx != 0 || dz != 0) {
                    // Libera lo spazio sopra il pavimento
                    level.setBlock(railPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    // This branch covers the 5x5 interior except the centre, plus the four
                    // mid-side perimeter cells such as (3, 0), and clears three blocks of
                    // headroom. The centre column is set after the loop.
                    level.setBlock(railPos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    level.setBlock(railPos.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }

        // Collocazione fisica dell'Altar of Ascension stesso
        level.setBlock(altarPos, RegistrumFabricae.ALTAR_OF_ASCENSION.defaultBlockState(), Block.UPDATE_ALL);
        // The altar is placed last, at the centre above the gold block. The two cells above it are
        // cleared so the arriving player has room to stand on it.
        level.setBlock(altarPos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(altarPos.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Verifica che tutti i blocchi di un ingombro rettangolare siano aria e dentro il confine del mondo.
     */
    private static boolean spazioLibero(ServerLevel level, BlockPos center, int radius, int minDy, int maxDy) {
        // The vertical span must fit in the world: the lowest checked Y must be at least minY and
        // the highest must be below maxY. For example, radius 3 with offsets -1 to 3 checks 7 x 5
        // x 7 = 245 blocks.
        if (center.getY() + minDy < level.getMinY() || center.getY() + maxDy >= level.getMaxY()) return false;
        for (BlockPos p : BlockPos.betweenClosed(
                center.offset(-radius, minDy, -radius),
                center.offset(radius, maxDy, radius))) {
            // Any block that is outside the world border or is not air fails the whole footprint.
            if (!level.getWorldBorder().isWithinBounds(p)) return false;
            if (!level.getBlockState(p).isAir()) return false;
        }
        return true;
    }

    /**
     * Cerca la superficie nell'Overworld e vi colloca un Altare dell'Ascensione per il ritorno.
     * Restituisce null se non c'è spazio libero.
     */
    private static BlockPos assicuraPiattaformaOverworld(ServerLevel overworld, int targetX, int targetZ) {
        // Loads the target chunk so the heightmap read reflects that column.
        overworld.getChunk(targetX >> 4, targetZ >> 4);
        // The heightmap gives the first Y above the highest motion-blocking non-leaf block, which
        // is the first open cell over the ground. Leaves do not raise the arrival point.
        int groundY = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetX, targetZ);
        // A result at or below the world bottom falls back to y = 70.
        if (groundY <= overworld.getMinY()) groundY = 70;

        BlockPos altarPos = new BlockPos(targetX, groundY, targetZ);
        // If the column's top block is already an altar with three air cells above it, that altar
        // is returned, so repeated returns reuse one base.
        if (overworld.getBlockState(altarPos.below()).is(RegistrumFabricae.ALTAR_OF_ASCENSION)) {
            if (spazioLibero(overworld, altarPos, 0, 0, 2)) {
                return altarPos.below(); // Ritorno a base esistente
            }
        }

        // Serve aria libera intorno e sopra il punto di arrivo
        if (!spazioLibero(overworld, altarPos, 1, 0, 3)) return null;

        // Base in pietra levigata dove manca il terreno o c'è liquido
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos floor = new BlockPos(targetX + dx, groundY - 1, targetZ + dz);
                // Only air or liquid cells in the 3x3 floor are replaced with smooth stone;
                // existing solid ground is kept.
                if (overworld.getBlockState(floor).isAir() || overworld.getBlockState(floor).liquid()) {
                    overworld.setBlock(floor, Blocks.SMOOTH_STONE.defaultBlockState(), Block.UPDATE_ALL);
                }
                overworld.setBlock(floor.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                overworld.setBlock(floor.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // The altar goes at ground level in the centre, one block below the teleport target
        // computed in useWithoutItem.
        if (!overworld.getBlockState(altarPos).is(RegistrumFabricae.ALTAR_OF_ASCENSION)) {
            overworld.setBlock(altarPos, RegistrumFabricae.ALTAR_OF_ASCENSION.defaultBlockState(), Block.UPDATE_ALL);
        }
        return altarPos;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Client-side visual only. With chance 1 in 3 per call, an end rod particle rises slowly
        // from a point within 0.3 of the block centre horizontally and 1.0 to 1.8 above the
        // block's base.
        if (random.nextInt(3) == 0) {
            double px = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.6;
            double py = pos.getY() + 1.0 + random.nextDouble() * 0.8;
            double pz = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.6;
            level.addParticle(ParticleTypes.END_ROD, px, py, pz, 0, 0.03, 0);
        }
        // Independently, with chance 1 in 5, a glow particle starts 0.9 above the base at the
        // centre. It drifts upward with a random sideways speed of at most 0.05 each way.
        if (random.nextInt(5) == 0) {
            double px = pos.getX() + 0.5;
            double py = pos.getY() + 0.9;
            double pz = pos.getZ() + 0.5;
            level.addParticle(ParticleTypes.GLOW, px, py, pz, (random.nextDouble() - 0.5) * 0.1, 0.05, (random.nextDouble() - 0.5) * 0.1);
        }
    }
}
