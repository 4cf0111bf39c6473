// Stand-in for Minecraft 26.3 (not the real code): a copper block family, weathering and waxed, in four oxidation stages.
package net.minecraft.world.level.block;

public record WeatheringCopperBlocks(Stages weathering, Stages waxed) {
    /** The four oxidation stages of one copper variant. */
    public record Stages(Block unaffected, Block exposed, Block weathered, Block oxidized) {
    }
}
