// Stand-in for Minecraft 26.3 (not the real code): world-level data such as the respawn point.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface LevelData {
    RespawnData getRespawnData();

    long getGameTime();

    long getDayTime();

    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
        public static final RespawnData DEFAULT = new RespawnData(Level.OVERWORLD, BlockPos.ZERO, 0.0F, 0.0F);

        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
            return new RespawnData(dimension, pos.immutable(), yaw, pitch);
        }
    }
}
