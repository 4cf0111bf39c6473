// Stand-in for Minecraft 26.3 (not the real code): a dimension's world: chunks, block writes, entities, weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    protected final ResourceKey<Level> dimension;
    protected final DimensionType dimensionType;
    protected final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final WorldBorder worldBorder = new WorldBorder();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected final EnvironmentAttributeSystem environmentAttributes;
    private final DamageSources damageSources = new DamageSources();
    protected int seaLevel = 63;
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
        this.environmentAttributes = new EnvironmentAttributeSystem(this);
    }

    public abstract ChunkSource getChunkSource();

    public abstract List<? extends Player> players();

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public int getMinY() {
        return dimensionType.minY();
    }

    @Override
    public int getHeight() {
        return dimensionType.height();
    }

    @Override
    public int getSeaLevel() {
        return seaLevel;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** The overworld's day clock (moon phase = clock / 24000 % 8). */
    public long getOverworldClockTime() {
        return dayTime;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public Difficulty getDifficulty() {
        // Always NORMAL in this stub, whereas the game reads the world's difficulty setting.
        return Difficulty.NORMAL;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Inhabited time is fixed at 0 and the moon factor at 1 here; the game takes them from the
        // chunk and the moon phase.
        return new DifficultyInstance(getDifficulty(), getGameTime(), 0L, 1.0F);
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public EnvironmentAttributeSystem environmentAttributes() {
        return environmentAttributes;
    }

    // ---- chunks ----

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return getChunkSource().getChunk(chunkX, chunkZ, true);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return (LevelChunk) getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return getChunkSource().hasChunk(chunkX, chunkZ);
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        getChunkAt(blockEntity.getBlockPos()).setBlockEntity(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunkAt(pos).removeBlockEntity(pos);
    }

    /**
     * The single block write. Flags: 1 notify neighbours, 2 send to clients, 16 skip shape updates,
     * 64 moved by piston. Every other write form goes through here.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.setBlockState(pos, state, flags);
        if (old == null) return false;
        BlockPos at = pos.immutable();
        if (!isClientSide) {
            if ((flags & 512) == 0) state.onPlace(this, at, old, (flags & 64) != 0);
        }
        if (getBlockState(at) != state) return true;
        if ((flags & 2) != 0) sendBlockUpdated(at, old, state, flags);
        if ((flags & 1) != 0) {
            updateNeighborsAt(at, old.isAir() ? state.getBlock() : old.getBlock());
        }
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = at.relative(d);
                BlockState ns = getBlockState(n);
                BlockState updated = ns.updateShape(this, this, n, d.getOpposite(), at, state, random);
                if (updated != ns) {
                    Block.updateOrDestroy(ns, updated, this, n, flags & ~32);
                }
            }
        }
        return true;
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) {
            neighborChanged(pos.relative(d), pos, block);
        }
    }

    /** Tells the block at pos that a neighbour (position unknown to the caller) changed. */
    public void neighborChanged(BlockPos pos, Block changed, Orientation orientation) {
        neighborChanged(pos, pos, changed);
    }

    private void neighborChanged(BlockPos pos, BlockPos from, Block changed) {
        if (isClientSide || isOutsideBuildHeight(pos) || !hasChunkAt(pos)) return;
        getBlockState(pos).handleNeighborChanged(this, pos, changed, from, false);
    }

    /**
     * Does nothing here, unlike the server, which sends the changed block to clients watching it,
     * so flag 2 in setBlock has no visible effect in this stub.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        levelEvent(2001, pos, Block.getId(state));
        if (dropBlock && this instanceof net.minecraft.server.level.ServerLevel server) {
            Block.dropResources(state, server, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return setBlock(pos, fluid.createLegacyBlock(), 3, recursionLeft);
    }

    public boolean mayInteract(Entity entity, BlockPos pos) {
        return worldBorder.isWithinBounds(pos);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        int y = Math.max(getMinY(), Math.min(getMaxY(), pos.getY()));
        // Reads the chunk's stored biome for the quarter-block cell directly; the game's biome
        // manager also shifts cell borders by a seeded offset, so results near borders can differ.
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getNoiseBiome(pos.getX() >> 2, y >> 2, pos.getZ() >> 2);
    }

    // ---- weather ----

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    public boolean isThundering() {
        return isRaining() && thunderLevel > 0.9F;
    }

    public float getRainLevel(float partialTick) {
        // partialTick is ignored: the game blends the previous and current rain level by it, while
        // the stub returns the current one.
        return rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        // Also ignores partialTick; the game blends the previous and current thunder level by it
        // before multiplying.
        return thunderLevel * rainLevel;
    }

    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining() || !canSeeSky(pos)) return false;
        if (getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) > pos.getY()) {
            return false;
        }
        return getBiome(pos).value().getPrecipitationAt(pos, getSeaLevel()) == Biome.Precipitation.RAIN;
    }

    @Override
    public int getSkyDarken() {
        if (!dimensionType.hasSkyLight()) return 0;
        // Day time 6000 is noon, 18000 midnight: full daylight from about 23300 to 12700, dark from 13800 to 22200.
        double angle = ((dayTime % 24000L) - 6000L) / 24000.0D * Math.PI * 2.0D;
        double light = Math.max(0.0D, Math.min(1.0D, 0.9D + 2.0D * Math.cos(angle)));
        light *= 1.0D - rainLevel * 5.0D / 16.0D;
        light *= 1.0D - getThunderLevel(1.0F) * 5.0D / 16.0D;
        return (int) ((1.0D - light) * 11.0D);
    }

    // ---- entities ----

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved()) return false;
        // An entity whose UUID is already held replaces the old one here; the game refuses to add
        // such an entity.
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities.values()) {
            if (e.getId() == id) return e;
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e == except || e.isRemoved()) continue;
            if (e.getBoundingBox().intersects(area) && (filter == null || filter.test(e))) out.add(e);
        }
        for (Player p : players()) {
            if (p == except || p.isRemoved() || entities.containsKey(p.getUUID())) continue;
            if (p.getBoundingBox().intersects(area) && (filter == null || filter.test(p))) out.add(p);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, area, type::isInstance)) {
            T t = type.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    /** True when no block collision box and no other entity's box overlaps the area. */
    public boolean noCollision(Entity entity, AABB area) {
        // Only block collision shapes are tested here; the game also tests other entities'
        // collision shapes and the world border.
        int x0 = (int) Math.floor(area.minX), x1 = (int) Math.floor(area.maxX);
        int y0 = (int) Math.floor(area.minY), y1 = (int) Math.floor(area.maxY);
        int z0 = (int) Math.floor(area.minZ), z1 = (int) Math.floor(area.maxZ);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    at.set(x, y, z);
                    if (isOutsideBuildHeight(at) || !hasChunkAt(at)) continue;
                    VoxelShape shape = getBlockState(at).getCollisionShape(this, at);
                    if (shape.isEmpty()) continue;
                    for (AABB box : shape.toAabbs()) {
                        if (box.move(x, y, z).intersects(area)) return false;
                    }
                }
            }
        }
        return true;
    }

    // ---- sounds, particles, events ----

    @Override
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }

    /**
     * The sound, particle and level-event methods here do nothing; the game plays them or sends
     * them to clients.
     */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.identifier() + "]";
    }
}
