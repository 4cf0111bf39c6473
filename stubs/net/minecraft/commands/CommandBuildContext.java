// Stand-in for Minecraft 26.3 (not the real code): the registries available while commands are built.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple(RegistryAccess access) {
        return new CommandBuildContext() {
            @Override
            public <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                return access.lookup(key);
            }
        };
    }
}
