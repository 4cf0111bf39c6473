// Stand-in for Minecraft 26.3 (not the real code): reads pack files by id (namespace:path -> <root>/namespace/path on the class path).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;

import java.net.URL;
import java.util.Optional;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** The class path's "assets" tree (client resources) or "data" tree (server data). */
    static ResourceManager ofClassPath(String root) {
        ClassLoader loader = ResourceManager.class.getClassLoader();
        return id -> {
            URL url = loader.getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
            return url == null ? Optional.empty() : Optional.of(new Resource(url));
        };
    }
}
