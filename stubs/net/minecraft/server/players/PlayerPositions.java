// Stand-in for Minecraft 26.3 (not the real code): where each player was when it left and what it carried, saved data minecraft:players.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Saved data mapping a string key to an entry that holds a dimension, position, rotation, game
 * mode, slot-keyed inventory and selected slot, read and written through CODEC; a missing
 * inventory decodes as empty and a missing selected as 0.
 */
public class PlayerPositions extends SavedData {
    /** The inventory maps slot numbers to the stacks in them; selected is the hotbar slot in hand. */
    public record Entry(String dimension, double x, double y, double z, float yaw, float pitch, String gameMode,
                        Map<String, ItemStack> inventory, int selected) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("dimension").forGetter(Entry::dimension),
                Codec.DOUBLE.fieldOf("x").forGetter(Entry::x),
                Codec.DOUBLE.fieldOf("y").forGetter(Entry::y),
                Codec.DOUBLE.fieldOf("z").forGetter(Entry::z),
                Codec.FLOAT.fieldOf("yaw").forGetter(Entry::yaw),
                Codec.FLOAT.fieldOf("pitch").forGetter(Entry::pitch),
                Codec.STRING.fieldOf("game_mode").forGetter(Entry::gameMode),
                Codec.unboundedMap(Codec.STRING, ItemStack.CODEC).optionalFieldOf("inventory", Map.of()).forGetter(Entry::inventory),
                Codec.INT.optionalFieldOf("selected", 0).forGetter(Entry::selected)
        ).apply(i, Entry::new));
    }

    public static final Codec<PlayerPositions> CODEC = Codec.unboundedMap(Codec.STRING, Entry.CODEC)
            .xmap(PlayerPositions::new, p -> p.entries);
    public static final SavedDataType<PlayerPositions> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("players"), () -> new PlayerPositions(Map.of()), CODEC, null);

    final Map<String, Entry> entries;

    private PlayerPositions(Map<String, Entry> entries) {
        this.entries = new HashMap<>(entries);
    }
}
