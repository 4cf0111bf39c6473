// Stand-in for Minecraft 26.3 (not the real code): a weighted list of pool elements.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.util.RandomSource;

public class StructureTemplatePool {
    private final List<StructurePoolElement> templates = new ArrayList<>();

    /** Each element repeated by its weight. */
    public StructureTemplatePool(List<Pair<StructurePoolElement, Integer>> elements) {
        for (Pair<StructurePoolElement, Integer> element : elements) {
            for (int i = 0; i < element.getSecond(); i++) templates.add(element.getFirst());
        }
    }

    public StructurePoolElement getRandomTemplate(RandomSource random) {
        if (templates.isEmpty()) throw new IllegalStateException("Empty template pool");
        return templates.get(random.nextInt(templates.size()));
    }

    public int size() {
        return templates.size();
    }
}
