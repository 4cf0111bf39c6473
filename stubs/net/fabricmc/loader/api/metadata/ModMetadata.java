// Stand-in for Fabric Loader API (not the real code): the metadata of a loaded mod.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

@FunctionalInterface
public interface ModMetadata {
    Version getVersion();
}
