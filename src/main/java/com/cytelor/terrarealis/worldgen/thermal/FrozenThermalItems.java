/*
 * Tracks the heat held by ice, snow layers, snowballs and snow blocks as they pass through
 * harvesting, placing and crafting. Each item stores a specific enthalpy in its custom data. That
 * value times the item's water equivalent, its count and DENSITY gives joules. capture saves a
 * per-thread snapshot of a block's joules before it breaks; decorate reads the snapshot to stamp
 * the drops; restore must then put back the outer snapshot. placement works out the energy a
 * placed block will hold, hasRoom checks the storage budget, and placed writes the entry once the
 * block exists.
 */
package com.cytelor.terrarealis.worldgen.thermal;

import java.util.List;
import java.util.OptionalDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** Carries the specific enthalpy of frozen-water items in their custom data. */
public final class FrozenThermalItems {
    public static final String KEY = "terra_realis_frozen_enthalpy";

    public record Snapshot(ServerLevel level, BlockPos position, BlockState state, double joules) {}
    public record Placement(ServerLevel level, BlockPos position, double joules,
                              double equivalent, boolean tracked) {}

    private static final ThreadLocal<Snapshot> HARVEST = new ThreadLocal<>();

    /**
     * Water equivalent of one item, with ice at 1.0. Any other item gives 0, which every method
     * here treats as not frozen.
     */
    public static double equivalent(ItemStack stack) {
        if (stack.is(Items.ICE)) return 1.0;
        if (stack.is(Items.SNOW)) return FrozenWater.SNOW_LAYER;
        if (stack.is(Items.SNOWBALL)) return FrozenWater.SNOWBALL;
        if (stack.is(Items.SNOW_BLOCK)) return FrozenWater.COMPACT_SNOW;
        return 0.0;
    }

    /**
     * A missing key reads as NaN and is rejected. A stored value counts only if it is finite and
     * lies from -420000 up to FUSION.
     */
    public static OptionalDouble specific(ItemStack stack) {
        if (equivalent(stack) <= 0.0) return OptionalDouble.empty();
        double h = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
            .copyTag().getDoubleOr(KEY, Double.NaN);
        return Double.isFinite(h) && h >= -420000.0
            && h <= WaterEnthalpy.FUSION
            ? OptionalDouble.of(h) : OptionalDouble.empty();
    }

    /**
     * Accepts exactly the range that specific reads back, and throws otherwise.
     */
    public static void setSpecific(ItemStack stack, double value) {
        if (equivalent(stack) <= 0.0 || !Double.isFinite(value)
                || value < -420000.0
                || value > WaterEnthalpy.FUSION)
            throw new IllegalArgumentException("Invalid frozen-item specific enthalpy");
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putDouble(KEY, value));
    }

    /**
     * An item with no stored value counts as zero joules.
     */
    public static double totalJoules(ItemStack stack) {
        return equivalent(stack) * stack.getCount() * WaterEnthalpy.DENSITY
            * specific(stack).orElse(0.0);
    }

    /**
     * A saved entry is reused only when its state string and equivalent still match the block.
     * Otherwise the block is treated as ice at the ambient temperature, capped at 0 °C.
     */
    public static double blockJoules(ServerLevel level, BlockPos pos, BlockState state) {
        ThermalData.Entry saved = ThermalData.get(level).get(pos.asLong());
        if (saved != null && saved.state().equals(state.toString())
                && saved.equivalent() == FrozenWater.equivalent(state)) return saved.joules();
        return WaterEnthalpy.ice(FrozenWater.equivalent(state),
            Math.min(0.0, FrozenThermodynamics.ambientCelsius(level, pos))).joules();
    }

    /**
     * Returns the outer snapshot for restore. If the system is off or the block is not frozen, the
     * slot is cleared so decorate cannot pick up a stale snapshot.
     */
    public static Snapshot capture(ServerLevel level, BlockPos pos) {
        Snapshot previous = HARVEST.get();
        BlockState state = level.getBlockState(pos);
        if (FrozenThermodynamics.enabled(level) && FrozenWater.equivalent(state) > 0.0)
            HARVEST.set(new Snapshot(level, pos.immutable(), state, blockJoules(level, pos, state)));
        else HARVEST.remove();
        return previous;
    }

    public static void restore(Snapshot previous) {
        if (previous == null) HARVEST.remove(); else HARVEST.set(previous);
    }

    /**
     * Spreads the block's energy evenly: specific equals joules divided by (equivalent × DENSITY).
     * Every frozen drop gets that value whatever its own equivalent; other drops pass through
     * unchanged. Frozen drops are copied before they are stamped.
     */
    public static List<ItemStack> decorate(BlockState state, LootParams.Builder params,
                                           List<ItemStack> drops) {
        ServerLevel level = params.getLevel();
        double amount = FrozenWater.equivalent(state);
        if (!FrozenThermodynamics.enabled(level) || amount <= 0.0) return drops;
        Vec3 origin = params.getOptionalParameter(LootContextParams.ORIGIN);
        if (origin == null) return drops;
        BlockPos pos = BlockPos.containing(origin);
        Snapshot captured = HARVEST.get();
        // The snapshot is used only when the level and state are the same instances and the
        // position matches; otherwise the energy is recomputed.
        double energy = captured != null && captured.level() == level
            && captured.position().equals(pos) && captured.state() == state
                ? captured.joules() : blockJoules(level, pos, state);
        double specific = energy / (amount * WaterEnthalpy.DENSITY);
        return drops.stream().map(original -> {
            if (equivalent(original) <= 0.0) return original;
            ItemStack copy = original.copy();
            setSpecific(copy, specific);
            return copy;
        }).toList();
    }

    /**
     * Gives an untracked, zero placement unless the item's equivalent plus any snow layer kept in
     * place equals the requested block's equivalent, within 1e-12.
     */
    public static Placement placement(ServerLevel level, BlockPos pos,
                                      BlockState requested, ItemStack item) {
        double incoming = equivalent(item), target = FrozenWater.equivalent(requested);
        if (!FrozenThermodynamics.enabled(level) || incoming <= 0.0 || target <= 0.0)
            return new Placement(level, pos, 0, 0, false);
        BlockState previous = level.getBlockState(pos);
        ThermalData.Entry old = ThermalData.get(level).get(pos.asLong());
        double retained = previous.is(Blocks.SNOW) && requested.is(Blocks.SNOW)
            ? FrozenWater.equivalent(previous) : 0.0;
        if (Math.abs(target - retained - incoming) > 1e-12)
            return new Placement(level, pos, 0, 0, false);
        OptionalDouble carried = specific(item);
        // Tracked when the item carries a value, or when it adds to an existing snow layer that
        // already has a saved entry.
        boolean tracked = carried.isPresent() || retained > 0.0 && old != null;
        // Items with no stored value are treated as ice at ambient temperature capped at 0 °C,
        // costing ICE_HEAT per degree.
        double defaultH = WaterEnthalpy.ICE_HEAT * Math.min(0.0,
            FrozenThermodynamics.ambientCelsius(level, pos));
        double energy = incoming * WaterEnthalpy.DENSITY * carried.orElse(defaultH)
            + (retained > 0.0 ? blockJoules(level, pos, previous) : 0.0);
        return new Placement(level, pos.immutable(), energy, target, tracked);
    }

    /**
     * Untracked placements and updates to an existing entry always have room; a new entry needs
     * fewer stored entries than STORED_BUDGET.
     */
    public static boolean hasRoom(Placement placement) {
        ThermalData data = ThermalData.get(placement.level());
        return !placement.tracked() || data.get(placement.position().asLong()) != null
            || data.entries().size() < FrozenThermodynamics.STORED_BUDGET;
    }

    public static void placed(Placement placement) {
        if (!placement.tracked()) return;
        BlockState actual = placement.level().getBlockState(placement.position());
        // Skips storing when the block now there does not have the planned equivalent, for example
        // after a placement that changed or failed.
        if (FrozenWater.equivalent(actual) != placement.equivalent()) return;
        ThermalData.get(placement.level()).put(new ThermalData.Entry(
            placement.position().asLong(), actual.toString(), placement.equivalent(), placement.joules()));
    }

    /**
     * Leaves the output unchanged unless every non-empty input is frozen and not ice, at least one
     * input has a stored value, and the input equivalents add up to the output's total. The joules
     * are then pooled and divided across the output; inputs with no value add 0 J.
     */
    public static ItemStack craft(CraftingInput input, ItemStack output) {
        if (equivalent(output) <= 0.0 || output.is(Items.ICE)) return output;
        boolean tracked = false; double amount = 0, joules = 0;
        for (ItemStack item : input.items()) {
            if (item.isEmpty()) continue;
            if (equivalent(item) <= 0.0 || item.is(Items.ICE)) return output;
            amount += equivalent(item);
            OptionalDouble h = specific(item);
            tracked |= h.isPresent();
            joules += equivalent(item) * WaterEnthalpy.DENSITY * h.orElse(0.0);
        }
        // Example: four snowballs make one snow block only if 4 × SNOWBALL equals COMPACT_SNOW
        // within 1e-12.
        double target = equivalent(output) * output.getCount();
        if (!tracked || Math.abs(amount - target) > 1e-12) return output;
        ItemStack result = output.copy();
        setSpecific(result, joules / (target * WaterEnthalpy.DENSITY));
        return result;
    }

    private FrozenThermalItems() {
    }
}
