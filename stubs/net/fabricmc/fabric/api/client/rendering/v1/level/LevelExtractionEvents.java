// Stand-in for Fabric API (not the real code): events around the extraction of the level render state.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/** Host: END_EXTRACTION once per frame after the level render state was extracted, before drawing. */
public final class LevelExtractionEvents {
    public static final Event<EndExtraction> END_EXTRACTION = EventFactory.createArrayBacked(EndExtraction.class, listeners -> context -> {
        for (EndExtraction l : listeners) {
            l.endExtraction(context);
        }
    });

    private LevelExtractionEvents() {
    }

    @FunctionalInterface
    public interface EndExtraction {
        void endExtraction(LevelExtractionContext context);
    }
}
