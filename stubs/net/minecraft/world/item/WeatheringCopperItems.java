// Stand-in for Minecraft 26.3 (not the real code): the copper block items, plain and waxed.
package net.minecraft.world.item;

public record WeatheringCopperItems(Stages weathering, Stages waxed) {
    public WeatheringCopperItems(Item unaffected, Item waxedUnaffected) {
        this(new Stages(unaffected), new Stages(waxedUnaffected));
    }

    /** Only the unaffected stage exists in the stand-in. */
    public record Stages(Item unaffected) {
    }
}
