/*
 * Persists server-wide liquid state: continuous liquid cells keyed by dimension id and position,
 * plus a running water budget per dimension of rain input, soil consumption and evaporation. get
 * loads the single instance through CODEC or creates it empty, and encoding writes it back through
 * entries and waterBudgets. Cells change through the live map from dimension, and budgets change
 * through the record methods, which replace the immutable record and flag the data dirty.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class ContinuousFluidData extends SavedData {
    public record Entry(
        String dimension,
        long position,
        double volume,
        double momentumX,
        double momentumY,
        double momentumZ,
        boolean lava,
        boolean porous,
        int proxyUnits
    ) {
        /**
         * The porous and proxy_units fields may be absent from saved data, and then read as false
         * and 0.
         */
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("dimension").forGetter(Entry::dimension),
            Codec.LONG.fieldOf("position").forGetter(Entry::position),
            Codec.DOUBLE.fieldOf("volume").forGetter(Entry::volume),
            Codec.DOUBLE.fieldOf("momentum_x").forGetter(Entry::momentumX),
            Codec.DOUBLE.fieldOf("momentum_y").forGetter(Entry::momentumY),
            Codec.DOUBLE.fieldOf("momentum_z").forGetter(Entry::momentumZ),
            Codec.BOOL.fieldOf("lava").forGetter(Entry::lava),
            Codec.BOOL.optionalFieldOf("porous", false).forGetter(Entry::porous),
            Codec.INT.optionalFieldOf("proxy_units", 0).forGetter(Entry::proxyUnits)
        ).apply(i, Entry::new));

        /**
         * Construction or decoding fails on non-finite momentum, or on a volume outside 0 to
         * 1.0000000001.
         */
        public Entry {
            if (
                !Double.isFinite(volume) || volume < 0.0 || volume > 1.0000000001
                    || !Double.isFinite(momentumX) || !Double.isFinite(momentumY) || !Double.isFinite(momentumZ)
            ) throw new IllegalArgumentException("Corrupt continuous liquid state");
        }
    }

    public record WaterBudget(
        String dimension,
        double rainInput,
        double soilConsumption,
        double evaporation
    ) {
        public static final Codec<WaterBudget> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("dimension").forGetter(WaterBudget::dimension),
            Codec.DOUBLE.fieldOf("rain_input").forGetter(WaterBudget::rainInput),
            Codec.DOUBLE.fieldOf("soil_consumption").forGetter(WaterBudget::soilConsumption),
            Codec.DOUBLE.optionalFieldOf("evaporation", 0.0).forGetter(WaterBudget::evaporation)
        ).apply(i, WaterBudget::new));

        /**
         * Totals must stay finite and non-negative; a missing evaporation field reads as 0.0.
         */
        public WaterBudget {
            if (
                !Double.isFinite(rainInput) || !Double.isFinite(soilConsumption) || !Double.isFinite(evaporation)
                    || rainInput < 0.0 || soilConsumption < 0.0 || evaporation < 0.0
            ) throw new IllegalArgumentException("Corrupt soil water budget");
        }
    }

    public static final Codec<ContinuousFluidData> CODEC = RecordCodecBuilder.create(i -> i.group(
        Entry.CODEC.listOf().fieldOf("cells").forGetter(ContinuousFluidData::entries),
        WaterBudget.CODEC.listOf().optionalFieldOf("water_budgets", List.of()).forGetter(ContinuousFluidData::waterBudgets)
    ).apply(i, ContinuousFluidData::new));

    /**
     * Registers the data under terra_realis:continuous_liquids, with the no-argument constructor
     * as the empty starting state.
     */
    private static final SavedDataType<ContinuousFluidData> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("terra_realis", "continuous_liquids"),
        ContinuousFluidData::new,
        CODEC,
        null
    );

    /**
     * Cells for each dimension id, keyed by position; LinkedHashMap keeps the order in which cells
     * were first added.
     */
    private final Map<String, LinkedHashMap<Long, Entry>> dimensions = new HashMap<>();
    private final Map<String, WaterBudget> budgets = new HashMap<>();

    private ContinuousFluidData() {}

    private ContinuousFluidData(List<Entry> values, List<WaterBudget> savedBudgets) {
        for (Entry entry : values) {
            // A repeated dimension and position keeps the last entry read, but in its first slot
            // in the order.
            dimensions.computeIfAbsent(entry.dimension, ignored -> new LinkedHashMap<>()).put(entry.position, entry);
        }
        // For a repeated dimension, the last budget read wins.
        for (WaterBudget budget : savedBudgets) budgets.put(budget.dimension, budget);
    }

    /**
     * Builds a fresh flat list for encoding; the order between dimensions follows HashMap
     * iteration and is not fixed.
     */
    public List<Entry> entries() {
        ArrayList<Entry> values = new ArrayList<>();
        for (LinkedHashMap<Long, Entry> map : dimensions.values()) values.addAll(map.values());
        return values;
    }

    public List<WaterBudget> waterBudgets() {
        // The copy is unmodifiable, so callers cannot change the stored budgets through it.
        return List.copyOf(budgets.values());
    }

    public WaterBudget waterBudget(ServerLevel level) {
        String dimension = level.dimension().identifier().toString();
        // A dimension with no record gets an all-zero budget that is returned but not stored.
        return budgets.getOrDefault(dimension, new WaterBudget(dimension, 0.0, 0.0, 0.0));
    }

    public void recordSoilWater(ServerLevel level, double input, double consumed) {
        if (!Double.isFinite(input) || !Double.isFinite(consumed) || input < 0.0 || consumed < 0.0)
            throw new IllegalArgumentException("Invalid soil water budget increment");
        // A zero increment leaves the budget unchanged and does not flag the data dirty.
        if (input == 0.0 && consumed == 0.0) return;
        WaterBudget old = waterBudget(level);
        // Budgets are immutable records, so the sum is stored as a replacement, and setDirty then
        // flags the data to be written on the next save.
        budgets.put(old.dimension, new WaterBudget(
            old.dimension,
            old.rainInput + input,
            old.soilConsumption + consumed,
            old.evaporation
        ));
        setDirty();
    }

    public void recordEvaporation(ServerLevel level, double amount) {
        if (!Double.isFinite(amount) || amount < 0.0)
            throw new IllegalArgumentException("Invalid evaporated water increment");
        if (amount == 0.0) return;
        WaterBudget old = waterBudget(level);
        budgets.put(old.dimension, new WaterBudget(
            old.dimension,
            old.rainInput,
            old.soilConsumption,
            old.evaporation + amount
        ));
        setDirty();
    }

    /**
     * One instance lives in the server's data storage and is shared by every level, which is why
     * cells and budgets are split by dimension id.
     */
    public static ContinuousFluidData get(ServerLevel level) {
        return level.getServer().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Returns the live map for this level's dimension and creates an empty one if needed. Edits
     * made through it are what entries() later saves, but this method does not flag the data
     * dirty.
     */
    public Map<Long, Entry> dimension(ServerLevel level) {
        return dimensions.computeIfAbsent(
            level.dimension().identifier().toString(),
            ignored -> new LinkedHashMap<>()
        );
    }
}
