// Stand-in for Minecraft 26.3 (not the real code): mining rules of a tool item.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * @param rules checked in order; the first rule whose tag holds the block decides
 * @param defaultMiningSpeed speed when no rule gives one
 * @param damagePerBlock durability lost per mined block
 */
public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock) {
    public Tool {
        rules = List.copyOf(rules);
    }

    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) {
            if (rule.speed.isPresent() && state.is(rule.blocks)) return rule.speed.get();
        }
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) {
            if (rule.correctForDrops.isPresent() && state.is(rule.blocks)) return rule.correctForDrops.get();
        }
        return false;
    }

    public record Rule(TagKey<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule minesAndDrops(TagKey<Block> blocks, float speed) {
            return new Rule(blocks, Optional.of(speed), Optional.of(true));
        }

        public static Rule deniesDrops(TagKey<Block> blocks) {
            return new Rule(blocks, Optional.empty(), Optional.of(false));
        }
    }
}
