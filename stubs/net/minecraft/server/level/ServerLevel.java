// Stand-in for Minecraft 26.3 (not the real code): a dimension on the server: ticks, random ticks, entities, saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.profiling.Profiler;
import net.minecraft.util.profiling.Zone;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Random ticks per section per game tick (the gamerule default). */
    public static final int RANDOM_TICK_SPEED = 3;
    /** Chunks (chessboard distance) around a player that get random ticks and spawning. */
    public static final int SIMULATION_DISTANCE = 6;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager;
    private final long seed;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final PriorityQueue<ScheduledTick> tickQueue = new PriorityQueue<>();
    private final Set<ScheduledTick> scheduled = new HashSet<>();
    private long tickOrder;
    /** Told of every block change sent to clients (flag 2): position and new state. */
    public final List<java.util.function.BiConsumer<BlockPos, BlockState>> blockUpdateListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A pending block or fluid tick; equality is by position and type only, so a tick is never queued twice. */
    private record ScheduledTick(BlockPos pos, Object type, long triggerTick, long order) implements Comparable<ScheduledTick> {
        @Override
        public int compareTo(ScheduledTick o) {
            int c = Long.compare(triggerTick, o.triggerTick);
            return c != 0 ? c : Long.compare(order, o.order);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ScheduledTick t && t.pos.equals(pos) && t.type == type;
        }

        @Override
        public int hashCode() {
            return pos.hashCode() * 31 + System.identityHashCode(type);
        }
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem, long seed, Path folder,
                       boolean generateStructures) {
        super(dimension, stem.type().value(), false);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
        this.structureManager = new StructureManager(this, generateStructures);
        this.chunkSource = new ServerChunkCache(this, stem.generator());
        this.seaLevel = stem.generator().getSeaLevel();
        this.dayTime = server.overworldDayTime(this);
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public Difficulty getDifficulty() {
        return server.getDifficulty();
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public WeatherData getWeatherData() {
        return server.getWeatherData();
    }

    public LevelData.RespawnData getRespawnData() {
        return server.getRespawnData();
    }

    public void setRespawnData(LevelData.RespawnData data) {
        server.setRespawnData(data);
    }

    public Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        if (e != null) return e;
        for (ServerPlayer p : players) {
            if (p.getUUID().equals(id)) return p;
        }
        return null;
    }

    // ---- players ----

    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer p) {
            addPlayer(p);
            return true;
        }
        return super.addFreshEntity(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    // ---- scheduled ticks ----

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        schedule(pos, block, delay);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        schedule(pos, fluid, delay);
    }

    private void schedule(BlockPos pos, Object type, int delay) {
        ScheduledTick t = new ScheduledTick(pos.immutable(), type, gameTime + Math.max(0, delay), tickOrder++);
        if (scheduled.add(t)) tickQueue.add(t);
    }

    public boolean hasScheduledTick(BlockPos pos, Object type) {
        return scheduled.contains(new ScheduledTick(pos, type, 0, 0));
    }

    private void runScheduledTicks() {
        int budget = 65536;
        while (budget-- > 0 && !tickQueue.isEmpty() && tickQueue.peek().triggerTick() <= gameTime) {
            ScheduledTick t = tickQueue.poll();
            scheduled.remove(t);
            if (!hasChunkAt(t.pos())) continue;
            BlockState state = getBlockState(t.pos());
            if (t.type() instanceof Block block) {
                if (state.is(block)) state.tick(this, t.pos(), random);
            } else if (t.type() instanceof Fluid fluid) {
                FluidState fs = state.getFluidState();
                if (fs.getType() == fluid) fs.tick(this, t.pos(), state);
            }
        }
    }

    // ---- random ticks ----

    private void randomTicks() {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Only block and fluid random ticks run per chunk here. Minecraft's chunk tick also
        // strikes lightning during thunderstorms and forms snow and ice.
        for (LevelChunk chunk : chunkSource.simulatedChunks()) {
            LevelChunkSection[] sections = chunk.getSections();
            int bx = chunk.getPos().getMinBlockX();
            int bz = chunk.getPos().getMinBlockZ();
            for (int i = 0; i < sections.length; i++) {
                LevelChunkSection section = sections[i];
                if (!section.isRandomlyTicking()) continue;
                int by = getMinY() + (i << 4);
                // The count per section is fixed here, where Minecraft reads the randomTickSpeed
                // game rule on every tick.
                for (int n = 0; n < RANDOM_TICK_SPEED; n++) {
                    int x = random.nextInt(16), y = random.nextInt(16), z = random.nextInt(16);
                    BlockState state = section.getBlockState(x, y, z);
                    at.set(bx + x, by + y, bz + z);
                    if (state.isRandomlyTicking()) {
                        state.randomTick(this, at.immutable(), random);
                    }
                    FluidState fluid = state.getFluidState();
                    if (!fluid.isEmpty() && fluid.isRandomlyTicking()) {
                        fluid.randomTick(this, at.immutable(), random);
                    }
                }
            }
        }
    }

    /** Chunks a player is close enough to for random ticks and entity updates. */
    public boolean isSimulated(ChunkPos pos) {
        for (ServerPlayer p : players) {
            // Simulation here is a fixed chessboard radius around each player. Minecraft takes it
            // from the server's simulation-distance setting through chunk tickets.
            if (Math.max(Math.abs((p.getBlockX() >> 4) - pos.x()), Math.abs((p.getBlockZ() >> 4) - pos.z())) <= SIMULATION_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    // ---- the tick ----

    private void tickWeather() {
        if (!dimensionType().hasSkyLight()) return;
        WeatherData w = getWeatherData();
        float rainTarget = w.isRaining() ? 1.0F : 0.0F;
        float thunderTarget = w.isThundering() ? 1.0F : 0.0F;
        rainLevel += Math.signum(rainTarget - rainLevel) * Math.min(0.01F, Math.abs(rainTarget - rainLevel));
        thunderLevel += Math.signum(thunderTarget - thunderLevel) * Math.min(0.01F, Math.abs(thunderTarget - thunderLevel));
    }

    /** The server's weather from now on: a clear spell, or rain (and thunder) for the given ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        WeatherData w = getWeatherData();
        w.setClearWeatherTime(clearTime);
        w.setRainTime(weatherTime);
        w.setThunderTime(weatherTime);
        w.setRaining(raining);
        w.setThundering(thundering);
    }

    /** Sets the shared day clock; this level sees it at once. */
    public void setDayTime(long time) {
        server.setDayTime(time);
        dayTime = time;
    }

    /** Sets the weather levels at once (commands, tests). */
    public void setWeatherLevels(float rain, float thunder) {
        rainLevel = rain;
        thunderLevel = thunder;
    }

    public void tick() {
        gameTime++;
        dayTime = server.overworldDayTime(this);
        try (Zone z = Profiler.get().zone("level_tick")) {
            chunkSource.tick();
            tickWeather();
            runScheduledTicks();
            randomTicks();
            for (Entity e : new ArrayList<>(entities.values())) {
                if (e.isRemoved()) {
                    entities.remove(e.getUUID());
                    continue;
                }
                if (isSimulated(new ChunkPos(e.blockPosition()))) e.tick();
                if (e.isRemoved()) entities.remove(e.getUUID());
            }
            for (ServerPlayer p : new ArrayList<>(players)) {
                p.tick();
                p.gameMode.tick();
            }
            NaturalSpawning.tick(this);
        }
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    // ---- what players see and hear ----

    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = volume > 1.0F ? 16.0D * volume : 16.0D;
        for (ServerPlayer p : players) {
            if (p == except) continue;
            if (p.distanceToSqr(x, y, z) <= range * range) p.hearSound(sound, source, x, y, z, volume, pitch);
        }
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        int seen = 0;
        for (ServerPlayer p : players) {
            if (p.distanceToSqr(x, y, z) <= 32.0D * 32.0D) {
                p.seeParticles(particle, x, y, z, count);
                seen++;
            }
        }
        return seen;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter,
                                                             boolean alwaysShow, double x, double y, double z, int count,
                                                             double dx, double dy, double dz, double speed) {
        // This overload always sends and returns true, ignoring overrideLimiter and alwaysShow.
        // Minecraft sends only within its range, 32 blocks or a longer range when the limiter is
        // overridden, and returns false otherwise. Offsets and speed are not passed on here.
        player.seeParticles(particle, x, y, z, count);
        return true;
    }

    @Override
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {
        for (ServerPlayer p : players) {
            if (p != except && p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0D * 64.0D) {
                p.seeLevelEvent(type, pos, data);
            }
        }
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Block changes reach only these listeners here. Minecraft also queues the change for
        // clients through the chunk source and updates the paths of navigating mobs.
        for (var l : blockUpdateListeners) l.accept(pos, newState);
    }

    public void save() {
        dataStorage.saveAll();
        chunkSource.save();
    }
}
