// Stand-in for Fabric Loader API (not the real code): the loader's view of the game directory and the loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.standin.StandinLoader;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return StandinLoader.INSTANCE;
    }

    /** The "config" folder under the game directory (system property terra_realis.gameDir, default "."). */
    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);
}
