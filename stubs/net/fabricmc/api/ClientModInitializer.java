// Stand-in for Fabric Loader API (not the real code): the client entrypoint of a mod.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
