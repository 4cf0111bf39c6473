// Stand-in for Minecraft 26.3 (not the real code): one block per dye colour (wool, dyed terracotta, beds).
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Function;

public final class ColoredBlocks<B extends Block> {
    /** The sixteen colour names, in dye order. */
    public static final List<String> COLORS = List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    private final List<B> blocks;

    private ColoredBlocks(List<B> blocks) {
        this.blocks = blocks;
    }

    /** Builds one block per colour with the factory (given the colour name). */
    static <B extends Block> ColoredBlocks<B> of(Function<String, B> factory) {
        return new ColoredBlocks<>(COLORS.stream().map(factory).toList());
    }

    public List<B> all() {
        return blocks;
    }

    public B white() { return blocks.get(0); }
    public B orange() { return blocks.get(1); }
    public B magenta() { return blocks.get(2); }
    public B lightBlue() { return blocks.get(3); }
    public B yellow() { return blocks.get(4); }
    public B lime() { return blocks.get(5); }
    public B pink() { return blocks.get(6); }
    public B gray() { return blocks.get(7); }
    public B lightGray() { return blocks.get(8); }
    public B cyan() { return blocks.get(9); }
    public B purple() { return blocks.get(10); }
    public B blue() { return blocks.get(11); }
    public B brown() { return blocks.get(12); }
    public B green() { return blocks.get(13); }
    public B red() { return blocks.get(14); }
    public B black() { return blocks.get(15); }
}
