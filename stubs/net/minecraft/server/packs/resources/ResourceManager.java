// Stand-in for Minecraft 26.3 (not the real code): reads pack files by id (namespace:path -> <root>/namespace/path).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** Every file under <root>/<namespace>/<directory>/ (recursively) whose id passes the filter, sorted by id. */
    Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter);

    /** The class path's "data" tree (server data packs) or "assets" tree (client resources). */
    static ResourceManager ofClassPath(String root) {
        return new ClassPathResourceManager(root);
    }
}
