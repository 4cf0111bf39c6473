// Stand-in for Minecraft 26.3 (not the real code): a level accessor backed by a ServerLevel.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    default DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return getLevel().getCurrentDifficultyAt(pos);
    }

    default MinecraftServer getServer() {
        return getLevel().getServer();
    }

    default Difficulty getDifficulty() {
        return getLevel().getDifficulty();
    }

    default long getGameTime() {
        return getLevel().getGameTime();
    }
}
