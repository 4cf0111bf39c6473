// Stand-in for Fabric Loader API (not the real code): a loaded mod.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

@FunctionalInterface
public interface ModContainer {
    ModMetadata getMetadata();
}
