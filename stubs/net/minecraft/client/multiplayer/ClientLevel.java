// Stand-in for Minecraft 26.3 (not the real code): the client's copy of one dimension, kept in step with the server level.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Chunks are copies of the server's (see ClientChunkCache); block changes the server sends to clients
 * arrive through {@link #setServerVerifiedBlockState}. Time and weather follow the server level each tick.
 * The entities are the server's own objects in the loaded chunks (one process; they are not copied), plus the local player.
 * Sounds and particles played here are shown as client lines.
 */
public class ClientLevel extends Level implements BlockAndTintGetter {
    private final Minecraft minecraft;
    private final ServerLevel serverLevel;
    private final ClientChunkCache chunkSource;
    private final Map<String, Integer> particles = new TreeMap<>();

    public ClientLevel(Minecraft minecraft, ServerLevel serverLevel) {
        super(serverLevel.dimension(), serverLevel.dimensionType(), true);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
        this.chunkSource = new ClientChunkCache(this);
        this.seaLevel = serverLevel.getSeaLevel();
    }

    @Override
    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public List<? extends Player> players() {
        return minecraft.player != null && minecraft.player.level() == this ? List.of(minecraft.player) : List.of();
    }

    @Override
    public RegistryAccess registryAccess() {
        return serverLevel.registryAccess();
    }

    /** A client-side write (prediction); only where the chunk is loaded. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!hasChunkAt(pos)) return false;
        boolean changed = super.setBlock(pos, state, flags, recursionLeft);
        if (changed) minecraft.levelExtractor.blockChanged(pos);
        return changed;
    }

    /** A block change the server sent: stored without shape updates (the server sends their results too). */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        if (!hasChunkAt(pos)) return;
        if (super.setBlock(pos, state, flags | 16, 512)) minecraft.levelExtractor.blockChanged(pos);
    }

    /** Ticks are scheduled by the server only. */
    @Override
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {
    }

    @Override
    public void scheduleTick(BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
    }

    public void setSectionDirtyWithNeighbors(int sectionX, int sectionY, int sectionZ) {
        minecraft.levelExtractor.setSectionDirtyWithNeighbors(sectionX, sectionY, sectionZ);
    }

    /** Host, once per client tick: time, weather and the chunks around the player follow the server. */
    public void tickFromServer(int chunkX, int chunkZ, int viewDistance) {
        gameTime = serverLevel.getGameTime();
        dayTime = serverLevel.getDayTime();
        rainLevel = serverLevel.getRainLevel(1.0F);
        thunderLevel = serverLevel.getThunderLevel(1.0F);
        if (chunkSource.sync(serverLevel, chunkX, chunkZ, viewDistance)) minecraft.levelExtractor.allChanged();
        entities.clear();
        for (Entity e : serverLevel.getAllEntities()) {
            if (!(e instanceof ServerPlayer) && hasChunk(e.getBlockX() >> 4, e.getBlockZ() >> 4)) entities.put(e.getUUID(), e);
        }
        if (minecraft.player != null && minecraft.player.level() == this) entities.put(minecraft.player.getUUID(), minecraft.player);
        if (!particles.isEmpty()) {
            StringBuilder sb = new StringBuilder("[client particles]");
            particles.forEach((id, n) -> sb.append(' ').append(id).append(" x").append(n));
            minecraft.gui.show(sb.toString());
            particles.clear();
        }
    }

    public ServerLevel serverLevel() {
        return serverLevel;
    }

    /** Host: the level is left. */
    public void unload() {
        chunkSource.dropAll();
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        minecraft.gui.show(String.format(Locale.ROOT, "[client sound] %s (%s) at %.1f %.1f %.1f vol %.2f pitch %.2f",
                BuiltInRegistries.SOUND_EVENT.getKey(sound), source, x, y, z, volume, pitch));
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.merge(String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType())), 1, Integer::sum);
    }

}
