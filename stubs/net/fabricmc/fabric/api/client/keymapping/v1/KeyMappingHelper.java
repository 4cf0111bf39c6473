// Stand-in for Fabric API (not the real code): key mappings mods add to the controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

/** Host: the options add {@link #registered()} to their key mappings (read, saved, pressed like the vanilla ones). */
public final class KeyMappingHelper {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static synchronized KeyMapping registerKeyMapping(KeyMapping mapping) {
        if (MAPPINGS.contains(mapping)) {
            throw new IllegalArgumentException("key mapping registered twice");
        }
        MAPPINGS.add(mapping);
        return mapping;
    }

    public static synchronized List<KeyMapping> registered() {
        return List.copyOf(MAPPINGS);
    }
}
