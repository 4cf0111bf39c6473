/*
 * Computes a horizontal water current for an overworld position and pushes it onto entities on the
 * server. `registra` registers a clientbound payload and an end-of-level-tick hook. On each
 * overworld tick the hook sends the current under each player, or under their vehicle, every 5
 * ticks. It then drags each non-player entity in water within a box around any player toward the
 * current, once per tick. `calcolaCorrenteUniversale` picks the first source that yields a
 * current: continuous-liquid velocity, vanilla fluid flow, watershed-atlas basin flow, then an
 * open-sea oscillation. `correnteClient` is shared mutable state that supplies basin currents for
 * non-server levels.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.RegistrumBiomatum;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TerraRealisHydrodynamics {
    /**
     * Immutable current value; the water velocity is `direzione` scaled by `velocita`, as both the
     * payload and `trascina` compute it. `STATICO` is the single inactive zero value returned for
     * every no-current case.
     */
    public static final class VettoreCorrente {
        public static final VettoreCorrente STATICO = new VettoreCorrente(
            false, Vec3.ZERO, 0.0);

        public final boolean attiva;
        public final Vec3 direzione;
        public final double velocita;

        public VettoreCorrente(
            final boolean attiva,
            final Vec3 direzione,
            final double velocita
        ) {
            this.attiva = attiva;
            this.direzione = direzione;
            this.velocita = velocita;
        }
    }

    private TerraRealisHydrodynamics() {}

    /**
     * Registers the payload type so that `canSend` and `send` in the tick handler can use it, then
     * attaches the per-level handler to the end of every server level tick.
     */
    public static void registra() {
        PayloadTypeRegistry.clientboundPlay().register(
            CurrentPayload.TYPE,
            CurrentPayload.CODEC
        );

        ServerTickEvents.END_LEVEL_TICK.register(
            TerraRealisHydrodynamics::eseguiTickIdrodinamicoServer
        );
    }

    private static void eseguiTickIdrodinamicoServer(final ServerLevel level) {
        if (!level.dimension().equals(Level.OVERWORLD)) {
            return;
        }

        // UUIDs already handled this tick, so an entity inside the overlapping boxes of two nearby
        // players gets the current applied only once, not once per player.
        final Set<UUID> elaborate = new HashSet<>();

        /*
         * L'idrodinamica ufficiale resta lato server. Ogni 5 tick il
         * client riceve la corrente nella posizione del giocatore.
         */
        for (final ServerPlayer player : level.players()) {
            // The sync happens only when game time is divisible by 5, and only to clients that
            // accept this payload type.
            if (
                level.getGameTime() % 5 == 0L &&
                ServerPlayNetworking.canSend(
                    player,
                    CurrentPayload.TYPE
                )
            ) {
                // A riding player is sampled at the vehicle's block, so a boat's passenger
                // receives the current acting on the boat.
                final BlockPos at = player.getVehicle() == null
                    ? player.blockPosition()
                    : player.getVehicle().blockPosition();
                final VettoreCorrente corrente =
                    calcolaCorrenteUniversale(level, at);
                // Only the x and z of direction times speed are sent; an inactive current sends
                // zero.
                final Vec3 v = corrente.attiva
                    ? corrente.direzione.scale(corrente.velocita)
                    : Vec3.ZERO;
                ServerPlayNetworking.send(
                    player,
                    new CurrentPayload(at, v.x, v.z)
                );
            }

            // The box reaches 48 blocks horizontally and 24 blocks vertically around the player's
            // block; entities outside every player's box are never processed.
            final AABB area = new AABB(player.blockPosition())
                .inflate(48.0, 24.0, 48.0);

            // Boats also qualify when they are not reported in water but water lies directly below
            // their block.
            for (final Entity entity : level.getEntities(
                (Entity) null,
                area,
                e ->
                    !(e instanceof ServerPlayer) &&
                    !e.isRemoved() &&
                    (
                        e.isInWater() ||
                        (
                            e instanceof AbstractBoat &&
                            level
                                .getFluidState(e.blockPosition().below())
                                .is(FluidTags.WATER)
                        )
                    )
            )) {
                if (elaborate.add(entity.getUUID())) {
                    applicaFisicaEntita(entity, level);
                }
            }
        }
    }

    /**
     * Returns `STATICO` outside the overworld, in unloaded chunks, or where neither the position
     * nor the block below holds water. Otherwise it tries each source in the order of the overview
     * and returns the first active result.
     */
    public static VettoreCorrente calcolaCorrenteUniversale(
        final Level level,
        BlockPos pos
    ) {
        if (
            !level.dimension().equals(Level.OVERWORLD) ||
            !level.hasChunkAt(pos)
        ) {
            return VettoreCorrente.STATICO;
        }

        FluidState fluid = level.getFluidState(pos);

        // When the block itself is not water, the block below is used, which covers entities
        // floating at the surface; all later checks then run on that lower position.
        if (!fluid.is(FluidTags.WATER)) {
            pos = pos.below();
            fluid = level.getFluidState(pos);
        }

        if (!fluid.is(FluidTags.WATER)) {
            return VettoreCorrente.STATICO;
        }

        // The continuous-liquid velocity is scaled by 0.05 and split into a unit direction and a
        // magnitude. For example, (2,0,0) becomes (0.1,0,0), giving speed 0.1 and direction
        // (1,0,0). Below 1e-8 the water counts as still.
        if (level instanceof ServerLevel server) {
            if (
                WorldSettings.get(server).liquids &&
                ContinuousLiquids.managed(server, pos)
            ) {
                final Vec3 velocity =
                    ContinuousLiquids.velocity(server, pos).scale(0.05);
                final double speed = velocity.length();
                return speed > 1.0E-8
                    ? new VettoreCorrente(
                        true,
                        velocity.scale(1.0D / speed),
                        speed
                    )
                    : VettoreCorrente.STATICO;
            }
        }

        /*
         * Se un chunk adiacente non e' caricato, la corrente resta in
         * quiete senza introdurre una discontinuita'.
         */
        for (final Direction direction : Direction.Plane.HORIZONTAL) {
            if (!level.hasChunkAt(pos.relative(direction))) {
                return VettoreCorrente.STATICO;
            }
        }

        /*
         * Il flusso vanilla ha la precedenza. Bacino e profilo oceanico
         * agiscono solo dove il flusso vanilla non produce una direzione
         * valida.
         */
        final VettoreCorrente corrente = correnteDaFlusso(
            fluid.getFlow(level, pos)
        );
        if (corrente.attiva) {
            return corrente;
        }

        final VettoreCorrente river = correnteBacino(level, pos);
        if (river.attiva) {
            return river;
        }

        if (!mareAperto(level, pos)) {
            return VettoreCorrente.STATICO;
        }

        // The depth is counted from sea level minus one. With sea level 63 and y 55, the depth is
        // 62 − 55 = 7. `mareAperto` has already limited it to 0..16.
        final double profondita = Math.max(
            0,
            level.getSeaLevel() - 1 - pos.getY()
        );
        return ondaMarina(
            level.getGameTime(),
            pos.getX(),
            pos.getZ(),
            profondita
        );
    }

    /*
     * Le istanze dei bacini vivono nel server. Lato client la corrente
     * predefinita e' statica; il client puo' sostituire questa funzione.
     */
    public static BiFunction<
        Level,
        BlockPos,
        VettoreCorrente
    > correnteClient =
        (
            level,
            pos
        ) ->
            VettoreCorrente.STATICO;

    /**
     * On a non-server level the result comes from `correnteClient`. On a server it applies only
     * when the generator is noise-based and `WatershedTerrain` reports it active. The flow is read
     * from the atlas column at x,z, using the conduit's values when y lies in (bed, water] of an
     * interior conduit.
     */
    private static VettoreCorrente correnteBacino(
        final Level level,
        final BlockPos pos
    ) {
        if (!(level instanceof ServerLevel server)) {
            return correnteClient.apply(level, pos);
        }

        if (
            !(server.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator terra) ||
            !WatershedTerrain.active(terra)
        ) {
            return VettoreCorrente.STATICO;
        }

        final WatershedAtlas atlas = WatershedAtlas.of(server.getSeed());
        final WatershedAtlas.Column c =
            atlas.sample(pos.getX(), pos.getZ());
        final WatershedAtlas.Conduit conduit = c.conduit();
        /* Dentro un condotto sotterraneo vale il flusso del condotto,
           altrove quello della colonna. */
        final boolean underground = conduit != null
            && conduit.interior()
            && pos.getY() > conduit.bed()
            && pos.getY() <= conduit.water();
        final double speed = underground
            ? conduit.speed()
            : c.speed();
        final double flowX = underground
            ? conduit.flowX()
            : c.flowX();
        final double flowZ = underground
            ? conduit.flowZ()
            : c.flowZ();
        // For surface columns the block must lie in (ground, water] of the column; otherwise, or
        // when the speed is zero, the water is still.
        if (
            speed == 0.0D ||
            (
                !underground &&
                (pos.getY() > c.water() || pos.getY() <= c.ground())
            )
        ) {
            return VettoreCorrente.STATICO;
        }
        /* Si osservano i campioni successivi lungo il flusso: senza
           acqua continua la corrente si spegne invece di penetrare nella
           terra solida. */
        final int dx = (int) Math.round(flowX);
        final int dz = (int) Math.round(flowZ);
        for (int distance = 1; distance <= 3; distance++) {
            final int x = pos.getX() + dx * distance;
            final int z = pos.getZ() + dz * distance;
            final WatershedAtlas.Column next = atlas.sample(x, z);
            final double nextWater = next.conduit() != null
                && next.conduit().interior()
                ? next.conduit().water()
                : next.water();
            // The checked y is the lower of the current y and the next column's water level,
            // floored. The probe can follow a surface that drops downstream but never rises above
            // the starting block.
            final BlockPos water = new BlockPos(
                x,
                (int) Math.floor(Math.min(pos.getY(), nextWater)),
                z
            );
            if (
                !level.hasChunkAt(water) ||
                !level.getFluidState(water).is(FluidTags.WATER)
            ) {
                return VettoreCorrente.STATICO;
            }
        }
        // The atlas flow vector is used as it is, without normalizing, so the water velocity seen
        // by `trascina` is the flow times the speed.
        return new VettoreCorrente(
            true,
            new Vec3(flowX, 0.0D, flowZ),
            speed
        );
    }

    /*
     * Mare aperto: bioma oceanico, al massimo 16 blocchi sotto la
     * superficie, colonna d'acqua continua e superficie libera per 8
     * blocchi in ogni direzione orizzontale.
     */
    private static boolean mareAperto(
        final Level level,
        final BlockPos pos
    ) {
        // The position must be at or below sea level minus one, and no more than 16 blocks beneath
        // it.
        final int superficieY = level.getSeaLevel() - 1;
        if (pos.getY() > superficieY || superficieY - pos.getY() > 16) {
            return false;
        }

        final Holder<Biome> biome = level.getBiome(pos);
        final boolean oceano =
            biome.is(BiomeTags.IS_OCEAN) ||
            biome.is(BiomeTags.IS_DEEP_OCEAN) ||
            biome.is(RegistrumBiomatum.PROFUNDUM_OCEANUS) ||
            biome.is(RegistrumBiomatum.SINUS_TRANQUILLUS) ||
            biome.is(RegistrumBiomatum.FJORDUS_GLACIALIS);
        if (!oceano) {
            return false;
        }

        final BlockPos superficie = new BlockPos(
            pos.getX(),
            superficieY,
            pos.getZ()
        );
        /*
         * Il pilastro d'acqua fino alla superficie deve essere continuo.
         */
        for (int y = pos.getY(); y <= superficieY; y++) {
            if (
                !level.getFluidState(
                    new BlockPos(pos.getX(), y, pos.getZ())
                ).is(FluidTags.WATER)
            ) {
                return false;
            }
        }

        if (!superficieLibera(level, superficie)) {
            return false;
        }

        // 8 steps in each of the 4 horizontal directions test 32 surface cells besides the centre.
        // Any cell that is unloaded, dry or covered fails the whole check.
        for (final Direction direction : Direction.Plane.HORIZONTAL) {
            for (int distanza = 1; distanza <= 8; distanza++) {
                if (
                    !superficieLibera(
                        level,
                        superficie.relative(direction, distanza)
                    )
                ) {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean superficieLibera(
        final Level level,
        final BlockPos pos
    ) {
        // Chunk presence is tested first, so an unloaded cell yields false before any state is
        // read. The cell needs water at and below it, and air with sky access above it.
        return level.hasChunkAt(pos) &&
            level.getFluidState(pos).is(FluidTags.WATER) &&
            level.getFluidState(pos.below()).is(FluidTags.WATER) &&
            level.getBlockState(pos.above()).isAir() &&
            level.canSeeSky(pos.above());
    }

    /**
     * Vanilla flow gives only a direction. Any finite, non-negligible flow (squared length at
     * least 1e-8) produces the same fixed speed of 0.10, whatever its magnitude.
     */
    static VettoreCorrente correnteDaFlusso(final Vec3 flusso) {
        if (
            !Double.isFinite(flusso.lengthSqr()) ||
            flusso.lengthSqr() < 1.0E-8
        ) {
            return VettoreCorrente.STATICO;
        }

        /*
         * Direzione del flusso vanilla con velocita' fissa.
         */
        return new VettoreCorrente(
            true,
            flusso.normalize(),
            0.10D
        );
    }

    /**
     * The phase advances a full turn every 120 ticks and shifts by 0.08 per block in x and 0.06
     * per block in z, so the wave travels across the sea. The amplitude is 0.025·e^(−0.35·depth):
     * 0.025 at depth 0 and about 0.0124 at depth 2. At tick 0, x = z = 0 and depth 0, the result
     * is direction (0.8,0,0.6) at speed 0.025; at tick 60 it flips to (−0.8,0,−0.6).
     */
    static VettoreCorrente ondaMarina(
        final long tick,
        final int x,
        final int z,
        final double profondita
    ) {
        if (
            !Double.isFinite(profondita) ||
            profondita < 0.0D ||
            profondita > 16.0D
        ) {
            return VettoreCorrente.STATICO;
        }

        final double fase = Math.floorMod(tick, 120L) *
            (Math.PI * 2.0D / 120.0D) +
            x * 0.080D +
            z * 0.060D;
        /*
         * Oscillazione con periodo di 120 tick, attenuata con la profondita'.
         */
        final double oscillazione = Math.cos(fase) * 0.025D *
            Math.exp(-profondita * 0.35D);
        // Near a zero of the cosine, `signum` would give a zero direction, so the water is
        // reported still instead.
        if (Math.abs(oscillazione) < 1.0E-8) {
            return VettoreCorrente.STATICO;
        }

        final Vec3 direzione = new Vec3(0.8D, 0.0D, 0.6D);
        return new VettoreCorrente(
            true,
            direzione.scale(Math.signum(oscillazione)),
            Math.abs(oscillazione)
        );
    }

    /**
     * Moves the x and z of the motion a clamped fraction toward the water velocity and leaves y
     * untouched. With x motion 0, water x 0.1 and response 0.06, the new x is 0.006. Repeated
     * every tick, the motion approaches the water velocity geometrically.
     */
    public static Vec3 trascina(
        final Vec3 moto,
        final VettoreCorrente corrente,
        final double risposta
    ) {
        if (!corrente.attiva) {
            return moto;
        }

        final double fattore = Math.max(
            0.0D,
            Math.min(1.0D, risposta)
        );
        final Vec3 acqua = corrente.direzione.scale(corrente.velocita);
        return new Vec3(
            moto.x + (acqua.x - moto.x) * fattore,
            moto.y,
            moto.z + (acqua.z - moto.z) * fattore
        );
    }

    /**
     * Boats driven by a player are skipped. Items use response 0.06 and also get vertical
     * buoyancy. Undriven boats use 0.04. Living entities that cannot breathe underwater and are
     * off the ground use 0.02. Every other entity keeps its motion.
     */
    private static void applicaFisicaEntita(
        final Entity entity,
        final ServerLevel level
    ) {
        if (
            entity instanceof AbstractBoat boat &&
            boat.getControllingPassenger() instanceof ServerPlayer
        ) {
            return;
        }

        final VettoreCorrente corrente =
            calcolaCorrenteUniversale(level, entity.blockPosition());
        final Vec3 moto = entity.getDeltaMovement();

        if (entity instanceof ItemEntity item) {
            final Vec3 deriva = trascina(moto, corrente, 0.060D);
            double verticale = moto.y;
            if (
                isMaterialeLeggero(item.getItem()) &&
                level.getFluidState(entity.blockPosition().above())
                    .is(FluidTags.WATER)
            ) {
                // A light item with water above rises by 0.005 per tick. `min` caps the rise at
                // 0.04, so an item already rising faster is pulled back to 0.04.
                verticale = Math.min(0.040D, moto.y + 0.005D);
            } else if (isMaterialePesante(item.getItem())) {
                // A heavy item sinks by 0.010 per tick down to −0.040; a faster fall is raised to
                // −0.040.
                verticale = Math.max(-0.040D, moto.y - 0.010D);
            }
            item.setDeltaMovement(deriva.x, verticale, deriva.z);
        } else if (entity instanceof AbstractBoat) {
            entity.setDeltaMovement(trascina(moto, corrente, 0.040D));
        } else if (
            entity instanceof LivingEntity living &&
            !living.canBreatheUnderwater() &&
            !entity.onGround()
        ) {
            entity.setDeltaMovement(trascina(moto, corrente, 0.020D));
        }
    }

    /**
     * Items matching any of these tags or items float upward in `applicaFisicaEntita` while water
     * is above them.
     */
    public static boolean isMaterialeLeggero(final ItemStack stack) {
        return stack.is(ItemTags.PLANKS) ||
            stack.is(ItemTags.LOGS) ||
            stack.is(ItemTags.LEAVES) ||
            stack.is(ItemTags.BOATS) ||
            stack.is(ItemTags.SAPLINGS) ||
            stack.is(Items.FEATHER) ||
            stack.is(Items.STICK) ||
            stack.is(Items.BAMBOO) ||
            stack.is(Items.BOWL) ||
            stack.is(Items.APPLE);
    }

    /**
     * Items matching any of these sink in `applicaFisicaEntita`; an item that is also light floats
     * when water is above it, because the light test runs first.
     */
    private static boolean isMaterialePesante(final ItemStack stack) {
        return stack.is(Items.IRON_INGOT) ||
            stack.is(Items.GOLD_INGOT) ||
            stack.is(Items.COPPER_INGOT) ||
            stack.is(Items.IRON_NUGGET) ||
            stack.is(Items.GOLD_NUGGET) ||
            stack.is(Items.RAW_IRON) ||
            stack.is(Items.RAW_GOLD) ||
            stack.is(Items.RAW_COPPER) ||
            stack.is(Items.NETHERITE_INGOT) ||
            stack.is(Items.IRON_BLOCK) ||
            stack.is(Items.GOLD_BLOCK) ||
            stack.is(Items.COPPER_BLOCK.weathering().unaffected()) ||
            stack.is(Items.STONE) ||
            stack.is(Items.COBBLESTONE) ||
            stack.is(Items.DEEPSLATE);
    }
}
