// Stand-in for Fabric Loader (not the real code): the loaded mod list and the entrypoint runner the host calls.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;

/**
 * Host API: {@link #runEntrypoints()} once after the vanilla bootstrap (main entrypoints, then client ones).
 * The game directory is the system property {@value #GAME_DIR_PROPERTY} (default: the current directory).
 */
public final class StandinLoader implements FabricLoader {
    public static final String GAME_DIR_PROPERTY = "terra_realis.gameDir";
    public static final StandinLoader INSTANCE = new StandinLoader();

    private ModMetadataFile mod;
    private boolean entrypointsRun;

    private StandinLoader() {
    }

    private synchronized ModMetadataFile mod() {
        if (mod == null) {
            mod = ModMetadataFile.read();
        }
        return mod;
    }

    private static Path gameDir() {
        return Path.of(System.getProperty(GAME_DIR_PROPERTY, ".")).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        ModMetadataFile file = mod();
        if (!file.id().equals(id)) {
            return Optional.empty();
        }
        Version version = file::version;
        return Optional.of(() -> () -> version);
    }

    /**
     * Runs the mod's entrypoints named in fabric.mod.json: every "main" ModInitializer.onInitialize, then
     * every "client" ClientModInitializer.onInitializeClient. Runs once; a second call does nothing.
     */
    public static synchronized void runEntrypoints() {
        if (INSTANCE.entrypointsRun) {
            return;
        }
        INSTANCE.entrypointsRun = true;
        ModMetadataFile file = INSTANCE.mod();
        for (ModInitializer init : instances(file.mainEntrypoints(), ModInitializer.class)) {
            init.onInitialize();
        }
        for (ClientModInitializer init : instances(file.clientEntrypoints(), ClientModInitializer.class)) {
            init.onInitializeClient();
        }
    }

    private static <T> List<T> instances(List<String> classNames, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String name : classNames) {
            try {
                Class<?> cls = Class.forName(name, true, StandinLoader.class.getClassLoader());
                result.add(type.cast(cls.getDeclaredConstructor().newInstance()));
            } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create entrypoint " + name, e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("entrypoint " + name + " failed to construct", e.getCause());
            }
        }
        return result;
    }
}
