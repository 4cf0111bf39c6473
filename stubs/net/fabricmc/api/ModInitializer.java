// Stand-in for Fabric Loader API (not the real code): the common entrypoint of a mod.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
