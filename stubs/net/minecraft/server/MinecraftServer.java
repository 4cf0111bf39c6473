// Stand-in for Minecraft 26.3 (not the real code): the integrated server: its levels, players, saved data and tick loop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.profiling.Profiler;
import net.minecraft.util.profiling.Zone;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;

/**
 * One level per LevelStem (level key = stem id). The overworld's files are under the world folder,
 * other dimensions under dimensions/<namespace>/<path>; server-wide saved data is in <world>/data.
 * tickServer runs one game tick: START_SERVER_TICK, every level's tick (each followed by its
 * END_LEVEL_TICK), END_SERVER_TICK.
 */
public class MinecraftServer {
    private final Path worldFolder;
    private final long seed;
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final DimensionDataStorage dataStorage;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final WorldInfo worldInfo;
    private final Map<ResourceKey<LevelStem>, LevelStem> dimensions;
    private final boolean generateStructures;
    private Difficulty difficulty = Difficulty.NORMAL;
    private UUID singleplayerOwner;
    private int tickCount;
    private boolean running;
    private long lastTickNanos;
    private net.minecraft.world.item.crafting.RecipeManager recipeManager = net.minecraft.world.item.crafting.VanillaRecipes.manager();

    public MinecraftServer(Path worldFolder, long seed, RegistryAccess registryAccess,
                           Map<ResourceKey<LevelStem>, LevelStem> dimensions, boolean generateStructures) {
        this.worldFolder = worldFolder;
        this.seed = seed;
        this.registryAccess = registryAccess;
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve("data"));
        this.worldInfo = dataStorage.computeIfAbsent(WorldInfo.TYPE);
        this.dimensions = dimensions;
        this.generateStructures = generateStructures;
        if (!dimensions.containsKey(LevelStem.OVERWORLD)) throw new IllegalStateException("The world has no overworld");
    }

    /**
     * Creates each level and fires ServerLevelEvents.LOAD as it joins the level map, then chooses
     * the spawn of a new world, then fires SERVER_STARTED.
     */
    public void loadLevels() {
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), CommandBuildContext.simple(registryAccess),
                Commands.CommandSelection.INTEGRATED);
        for (Map.Entry<ResourceKey<LevelStem>, LevelStem> e : dimensions.entrySet()) {
            ResourceKey<Level> key = LevelStem.levelKey(e.getKey());
            Path folder = key.equals(Level.OVERWORLD) ? worldFolder
                    : worldFolder.resolve("dimensions").resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath());
            ServerLevel level = new ServerLevel(this, key, e.getValue(), seed, folder, generateStructures);
            levels.put(key, level);
            level.setGameTime(worldInfo.gameTime);
            ServerLevelEvents.LOAD.invoker().onLevelLoad(this, level);
        }
        ServerLevel overworld = overworld();
        if (!worldInfo.initialized) {
            ChunkPos origin = overworld.getChunkSource().getOrigin();
            int x = origin.getMiddleBlockX(), z = origin.getMiddleBlockZ();
            int y = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            worldInfo.spawn = new BlockPos(x, y, z);
            worldInfo.initialized = true;
            worldInfo.setDirty();
        }
        running = true;
        // SERVER_STARTING is never fired here; under Fabric it fires before the levels are
        // created, and SERVER_STARTED fires once loading is done.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public java.util.Set<ResourceKey<Level>> levelKeys() {
        return levels.keySet();
    }

    /** The loaded recipes; a data reload replaces the manager with a new one. */
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Path getWorldPath() {
        return worldFolder;
    }

    public long getSeed() {
        return seed;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isDedicatedServer() {
        return false;
    }

    public boolean isSingleplayer() {
        // Fixed to true here; the game answers true only when a singleplayer owner is set.
        return true;
    }

    public void setSingleplayerOwner(UUID owner) {
        this.singleplayerOwner = owner;
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return singleplayerOwner != null && singleplayerOwner.equals(player.id());
    }

    public WeatherData getWeatherData() {
        return dataStorage.computeIfAbsent(WeatherData.TYPE);
    }

    public LevelData.RespawnData getRespawnData() {
        return LevelData.RespawnData.of(Level.OVERWORLD, worldInfo.spawn, 0.0F, 0.0F);
    }

    public void setRespawnData(LevelData.RespawnData data) {
        // Only the position is kept here, so getRespawnData always gives yaw and pitch 0; the game
        // keeps the stored angles.
        worldInfo.spawn = data.pos().immutable();
        worldInfo.setDirty();
    }

    /** The shared day clock (the overworld's). */
    public long overworldDayTime(ServerLevel level) {
        return worldInfo.dayTime;
    }

    public void setDayTime(long dayTime) {
        worldInfo.dayTime = dayTime;
        worldInfo.setDirty();
    }

    /** Nanoseconds the last tickServer took. */
    public long getLastTickNanos() {
        return lastTickNanos;
    }

    /** One game tick. */
    public void tickServer() {
        long start = System.nanoTime();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        tickCount++;
        worldInfo.gameTime++;
        worldInfo.dayTime++;
        worldInfo.setDirty();
        tickWeather();
        try (Zone z = Profiler.get().zone("levels")) {
            for (ServerLevel level : new ArrayList<>(levels.values())) {
                level.tick();
            }
        }
        playerList.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        lastTickNanos = System.nanoTime() - start;
    }

    private void tickWeather() {
        WeatherData w = getWeatherData();
        var random = overworld().getRandom();
        if (w.getClearWeatherTime() > 0) {
            w.setClearWeatherTime(w.getClearWeatherTime() - 1);
            w.setRaining(false);
            w.setThundering(false);
            return;
        }
        if (w.getRainTime() <= 0) {
            w.setRainTime(w.isRaining() ? 12000 + random.nextInt(12000) : 12000 + random.nextInt(156000));
        } else {
            w.setRainTime(w.getRainTime() - 1);
            if (w.getRainTime() == 0) w.setRaining(!w.isRaining());
        }
        if (w.getThunderTime() <= 0) {
            w.setThunderTime(w.isThundering() ? 3600 + random.nextInt(12000) : 12000 + random.nextInt(168000));
        } else {
            w.setThunderTime(w.getThunderTime() - 1);
            if (w.getThunderTime() == 0) w.setThundering(!w.isThundering());
        }
    }

    /** Writes every dirty saved data of the server and its levels. */
    public void saveAll() {
        dataStorage.saveAll();
        for (ServerLevel level : levels.values()) level.save();
    }

    /** Saves, fires SERVER_STOPPED and closes the levels. */
    public void stopServer() {
        if (!running) return;
        running = false;
        playerList.removeAll();
        saveAll();
        // SERVER_STOPPING is never fired here, and SERVER_STOPPED comes before the chunk sources
        // close; under Fabric, SERVER_STOPPING starts the shutdown and SERVER_STOPPED comes after
        // the worlds are closed.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        for (ServerLevel level : levels.values()) level.getChunkSource().close();
    }

    /** Every server-wide and per-level storage (for tests that inspect saves). */
    public List<DimensionDataStorage> storages() {
        List<DimensionDataStorage> out = new ArrayList<>();
        out.add(dataStorage);
        for (ServerLevel level : levels.values()) out.add(level.getDataStorage());
        return out;
    }
}
