// Stand-in for Fabric Loader API (not the real code): a mod version as written in fabric.mod.json.
package net.fabricmc.loader.api;

@FunctionalInterface
public interface Version {
    String getFriendlyString();
}
