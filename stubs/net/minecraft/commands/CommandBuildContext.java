// Stand-in for Minecraft 26.3 (not the real code): the registries available while commands are built.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public interface CommandBuildContext {
    RegistryAccess registryAccess();

    static CommandBuildContext simple(RegistryAccess access) {
        return () -> access;
    }
}
