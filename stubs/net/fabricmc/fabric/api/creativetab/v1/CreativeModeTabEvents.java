// Stand-in for Fabric API (not the real code): per-tab events to add entries to creative tabs.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

/** Host: after building a tab's vanilla entries, fire {@code modifyOutputEvent(key).invoker().modifyOutput(output)}. */
public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

    private CreativeModeTabEvents() {
    }

    public static synchronized Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
        return EVENTS.computeIfAbsent(tab, key -> EventFactory.createArrayBacked(ModifyOutput.class, listeners -> output -> {
            for (ModifyOutput l : listeners) {
                l.modifyOutput(output);
            }
        }));
    }

    @FunctionalInterface
    public interface ModifyOutput {
        void modifyOutput(FabricCreativeModeTabOutput output);
    }
}
