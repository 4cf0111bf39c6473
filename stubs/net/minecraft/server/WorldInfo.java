// Stand-in for Minecraft 26.3 (not the real code): the server-wide world record (spawn point and clock), saved data minecraft:world_info.
package net.minecraft.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class WorldInfo extends SavedData {
    public static final Codec<WorldInfo> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("initialized", false).forGetter(w -> w.initialized),
            Codec.INT.optionalFieldOf("spawn_x", 0).forGetter(w -> w.spawn.getX()),
            Codec.INT.optionalFieldOf("spawn_y", 64).forGetter(w -> w.spawn.getY()),
            Codec.INT.optionalFieldOf("spawn_z", 0).forGetter(w -> w.spawn.getZ()),
            Codec.LONG.optionalFieldOf("game_time", 0L).forGetter(w -> w.gameTime),
            Codec.LONG.optionalFieldOf("day_time", 0L).forGetter(w -> w.dayTime)
    ).apply(i, WorldInfo::new));
    public static final SavedDataType<WorldInfo> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("world_info"), WorldInfo::new, CODEC, null);

    boolean initialized;
    BlockPos spawn;
    long gameTime;
    long dayTime;

    public WorldInfo() {
        this(false, 0, 64, 0, 0L, 0L);
    }

    private WorldInfo(boolean initialized, int x, int y, int z, long gameTime, long dayTime) {
        this.initialized = initialized;
        this.spawn = new BlockPos(x, y, z);
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }
}
