// Stand-in for Fabric API (not the real code): the entry list of a creative tab that listeners may add to.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.Item;

/** Implemented by the host over the tab's display list; each accepted item is appended as one stack. */
@FunctionalInterface
public interface FabricCreativeModeTabOutput {
    void accept(Item item);
}
