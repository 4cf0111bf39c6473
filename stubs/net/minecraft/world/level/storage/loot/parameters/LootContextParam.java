// Stand-in for Minecraft 26.3 (not the real code): a typed key of a loot context value.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;

public final class LootContextParam<T> {
    private final Identifier name;

    public LootContextParam(Identifier name) {
        this.name = name;
    }

    public Identifier getName() {
        return name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
