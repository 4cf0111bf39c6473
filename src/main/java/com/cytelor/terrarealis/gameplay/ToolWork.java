/*
 * Routes durability loss of damageable tools through a fractional work ledger kept on each stack,
 * so wear depends on block hardness, soil wetness, hit accuracy and movement. While a block is
 * being mined, tick charges each tick's share of that block's work and tracks it in a per-player
 * Cut. When the block breaks, a mining Scope's finishMining charges the share not yet credited.
 * Other uses open a Scope on a thread-local stack: nativeWear swallows native damage raised inside
 * a scope for the same player and tool, and finishUse converts the collected amount into work.
 * Charged work goes through accumulate, which keeps the fraction on the stack and applies whole
 * points via hurtAndBreak.
 */
package com.cytelor.terrarealis.gameplay;

import com.cytelor.terrarealis.item.HastaAuroraeItem;
import com.cytelor.terrarealis.item.MalleusGeologicusItem;
import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousFluidData;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousFluidSolver;
import com.cytelor.terrarealis.worldgen.hydrology.PorousMaterials;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ToolWork {
    private static final String WORK_REMAINDER = "terra_realis_work_remainder";

    /** Fractional work left over from earlier damage, stored in the stack's custom data. */
    public static double remainder(ItemStack tool) {
        double value = tool.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getDoubleOr(WORK_REMAINDER, 0.0);
        // Nonfinite values and values outside [0, 1) read as 0, so a malformed tag can never add a
        // whole damage point by itself.
        return Double.isFinite(value) && value >= 0 && value < 1.0 ? value : 0.0;
    }

    /**
     * Adds work to the stored remainder, returns the whole part as damage and stores the fraction.
     * For example, a remainder of 0.7 plus work of 1.6 gives 2.3, so it returns 2 and stores 0.3.
     */
    public static int accumulate(ItemStack tool, double work) {
        if (!Double.isFinite(work) || work < 0 || work > Integer.MAX_VALUE - 1.0)
            throw new IllegalArgumentException("Invalid tool work");
        double total = remainder(tool) + work;
        // Work is non-negative and at most Integer.MAX_VALUE - 1, so total stays below
        // Integer.MAX_VALUE and the cast floors without overflow.
        int damage = (int) total;
        double fraction = total - damage;
        CustomData.update(DataComponents.CUSTOM_DATA, tool, tag -> tag.putDouble(WORK_REMAINDER, fraction));
        return damage;
    }

    /** Returns a copy of the stack without the stored work remainder. */
    public static ItemStack withoutRemainder(ItemStack original) {
        ItemStack copy = original.copy();
        CustomData custom = copy.get(DataComponents.CUSTOM_DATA);
        if (custom != null) {
            CompoundTag tag = custom.copyTag();
            tag.remove(WORK_REMAINDER);
            // A stack whose only custom entry was the remainder loses the custom data component
            // entirely instead of keeping an empty tag.
            if (tag.isEmpty()) copy.remove(DataComponents.CUSTOM_DATA);
            else copy.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        return copy;
    }

    /**
     * A tool counts as appropriate when its tool tag matches the block's mineable tag, or when it
     * mines the block faster than bare speed 1.
     */
    public static boolean proper(ItemStack s, BlockState b) {
        return (s.is(ItemTags.PICKAXES) && b.is(BlockTags.MINEABLE_WITH_PICKAXE))
                || (s.is(ItemTags.AXES) && b.is(BlockTags.MINEABLE_WITH_AXE))
                || (s.is(ItemTags.SHOVELS) && b.is(BlockTags.MINEABLE_WITH_SHOVEL))
                || (s.is(ItemTags.HOES) && b.is(BlockTags.MINEABLE_WITH_HOE))
                || s.getDestroySpeed(b) > 1.0F;
    }

    /** Work per tick at a fixed progress of 1/30 per tick. */
    public static double rate(double hardness, boolean appropriate,
                              double deviationRadians, double horizontalSpeed) {
        // Uses resistance 1 and soil load 1. For hardness 1.5 with a proper tool, no deviation and
        // no movement, block work is 0.30 * 1.5 = 0.45, and one tick at 1/30 progress costs 0.015.
        return !Double.isFinite(hardness) ? 0 : ToolWearModel.miningWork(hardness, 1, appropriate, 1,
                deviationRadians, horizontalSpeed, 1.0 / 30.0);
    }

    /**
     * Same as rate, but uses the caller's per-tick progress; unbreakable hardness or non-positive
     * progress still costs 1/24 of block work.
     */
    public static double progressiveRate(double hardness, boolean appropriate,
                                         double deviationRadians, double horizontalSpeed,
                                         double progressInTick) {
        if (!Double.isFinite(hardness) || !Double.isFinite(progressInTick)) return 0;
        return ToolWearModel.miningWork(hardness, 1, appropriate, 1,
                deviationRadians, horizontalSpeed, progressInTick);
    }

    /**
     * Per-player record of the block being mined: credited is the fraction of that block's work
     * already charged, and load is the soil load last sampled at tick sampledAt.
     */
    private static final class Cut {
        final BlockPos pos;
        final ItemStack tool;
        final BlockState block;
        double credited;
        double load;
        int sampledAt;

        Cut(BlockPos pos, ItemStack tool, BlockState block, double load, int tick) {
            this.pos = pos.immutable(); this.tool = tool; this.block = block;
            this.load = load; sampledAt = tick;
        }
    }

    /**
     * Weak keys let entries for players that are no longer referenced elsewhere be collected
     * without an explicit reset.
     */
    private static final Map<ServerPlayer, Cut> CUTS = new WeakHashMap<>();

    public static void resetCut(ServerPlayer player) { CUTS.remove(player); }

    public static boolean managed(ItemStack tool) {
        Item item = tool.getItem();
        return tool.isDamageableItem() && (tool.has(DataComponents.TOOL)
                || tool.has(DataComponents.WEAPON) || tool.has(DataComponents.BLOCK_TRANSFORMER)
                || item instanceof ShearsItem || item instanceof BrushItem
                || item instanceof FlintAndSteelItem || item instanceof BowItem
                || item instanceof CrossbowItem || item instanceof FishingRodItem
                || item instanceof MalleusGeologicusItem || item instanceof HastaAuroraeItem);
    }

    public static boolean enabled(ServerPlayer p, ItemStack tool) {
        return !p.isCreative() && !p.isSpectator()
                && WorldSettings.get(p.level()).tools && managed(tool);
    }

    public static double resistance(ItemStack tool) {
        return ToolWearModel.resistance(tool.getMaxDamage());
    }

    /**
     * Non-soil blocks return load 1.0. For soil, saturation is the largest of the fluid-solver
     * fill ratio, the farmland moisture ratio, and 1 for mud.
     */
    public static double soilLoad(ServerLevel level, BlockPos pos, BlockState state) {
        boolean soil = state.is(BlockTags.DIRT) || state.is(Blocks.FARMLAND)
                || state.is(Blocks.DIRT_PATH) || state.is(Blocks.CLAY) || state.is(Blocks.MUD);
        if (!soil) return 1.0;
        double saturation = 0.0;
        ContinuousFluidSolver.Material material = PorousMaterials.of(state);
        ContinuousFluidData.Entry water = ContinuousFluidData.get(level).dimension(level).get(pos.asLong());
        if (water != null && water.porous() && !water.lava() && material.capacity() > 0)
            saturation = water.volume() / material.capacity();
        if (state.hasProperty(FarmlandBlock.MOISTURE))
            saturation = Math.max(saturation, state.getValue(FarmlandBlock.MOISTURE) / (double) FarmlandBlock.MAX_MOISTURE);
        if (state.is(Blocks.MUD)) saturation = 1.0;
        // When the liquid simulation is off, rain and nearby vanilla water stand in for the
        // solver's water data.
        if (!WorldSettings.get(level).liquids) {
            if (level.isRainingAt(pos.above())) saturation = Math.max(saturation, 0.6);
            for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) for (int dy = 0; dy <= 1; dy++) {
                BlockPos q = pos.offset(dx, dy, dz);
                // Only chunks already loaded are checked, so sampling never forces a chunk to
                // load.
                if (level.getChunkSource().getChunkNow(q.getX() >> 4, q.getZ() >> 4) != null
                        && level.getFluidState(q).is(FluidTags.WATER)) {
                    double distance = Math.max(Math.abs(dx), Math.abs(dz));
                    // Distance is Chebyshev. Water 2 blocks away gives 0.75, so the load is 2.25 -
                    // 1.2 = 1.05; at distance 0 the value 1.25 is clamped to 1 by ToolWearModel.
                    saturation = Math.max(saturation, (5 - distance) / 4.0);
                }
            }
        }
        return ToolWearModel.soilLoad(saturation);
    }

    /**
     * Called once per tick while the player mines at. Conditions that end the cut clear the
     * record, so the next valid tick starts a fresh one.
     */
    public static void tick(ServerPlayer p, BlockPos at) {
        ItemStack tool = p.getMainHandItem();
        if (!enabled(p, tool) || !p.level().mayInteract(p, at)
                || p.blockActionRestricted(p.level(), at, p.gameMode())
                || p.level().getChunkSource().getChunkNow(at.getX() >> 4, at.getZ() >> 4) == null) {
            resetCut(p); return;
        }
        BlockState block = p.level().getBlockState(at);
        double hardness = block.getDestroySpeed(p.level(), at);
        if (block.isAir() || !Double.isFinite(hardness) || hardness == 0) { resetCut(p); return; }
        HitResult hit = p.pick(p.blockInteractionRange(), 1F, false);
        // A ray that misses the block or hits another one skips this tick but keeps the cut, so
        // brief aim slips do not reset credited work.
        if (!(hit instanceof BlockHitResult bh) || !bh.getBlockPos().equals(at)) return;
        Vec3 offset = bh.getLocation().subtract(Vec3.atCenterOf(at));
        // Distance from the face centre within the face plane. Dividing by 0.707 (the
        // centre-to-corner distance of a unit face) maps a corner hit to about 1, which is the top
        // of the quality clamp.
        double deviation = switch (bh.getDirection().getAxis()) {
            case X -> Math.hypot(offset.y, offset.z);
            case Y -> Math.hypot(offset.x, offset.z);
            case Z -> Math.hypot(offset.x, offset.y);
        };
        Cut cut = CUTS.get(p);
        // The cut is reused only for the identical stack object, position and block state
        // instance; soil load is resampled at most every 10 ticks.
        if (cut != null && cut.tool == tool && cut.pos.equals(at) && cut.block == block) {
            if (p.tickCount - cut.sampledAt >= 10) {
                cut.load = soilLoad(p.level(), at, block); cut.sampledAt = p.tickCount;
            }
        } else { cut = new Cut(at, tool, block, soilLoad(p.level(), at, block), p.tickCount); CUTS.put(p, cut); }
        double progress = block.getDestroyProgress(p, p.level(), at);
        if (!Double.isFinite(progress)) return;
        // Gain is capped so credited never exceeds 1. With 0.9 already credited and 0.4 progress
        // this tick, gained is 0.1.
        double gained = hardness < 0 || progress <= 0 ? 0
                : Math.min(Math.max(0, 1 - cut.credited), Math.min(1, progress));
        // Unbreakable blocks, or ticks with no progress, charge a flat 1/24 of block work per tick
        // without adding to credited.
        double work = hardness < 0 || progress <= 0
                ? ToolWearModel.miningWork(hardness, resistance(tool), proper(tool, block), cut.load,
                        deviation / 0.707, p.getDeltaMovement().horizontalDistance(), 0)
                : ToolWearModel.blockWork(hardness, resistance(tool), proper(tool, block), cut.load,
                        deviation / 0.707, p.getDeltaMovement().horizontalDistance()) * gained;
        cut.credited += gained;
        charge(tool, p, work, InteractionHand.MAIN_HAND);
    }

    /**
     * Innermost open scope on this thread; each Scope links to the one it replaced.
     */
    private static final ThreadLocal<Scope> CONTEXT = new ThreadLocal<>();
    /**
     * True while charge applies damage, so nativeWear reached during that call returns the amount
     * unchanged instead of converting it again.
     */
    private static final ThreadLocal<Boolean> APPLYING = ThreadLocal.withInitial(() -> false);

    public static final class Scope implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so this captures the enclosing scope
         * before CONTEXT.set replaces it.
         */
        final Scope previous = CONTEXT.get();
        final ItemStack tool;
        final ServerPlayer player;
        final BlockPos pos;
        final BlockState original;
        final boolean mining;
        final double load;
        int requested;
        boolean finished;

        Scope(ItemStack tool, ServerPlayer p, BlockPos pos, BlockState block, boolean mining) {
            this.tool = tool; player = p; this.pos = pos.immutable(); original = block;
            this.mining = mining;
            // Soil load is sampled once, at open, against the block state as it was before the
            // action.
            load = enabled(p, tool) ? soilLoad(p.level(), pos, block) : 1.0;
            CONTEXT.set(this);
        }

        /**
         * Charges the native damage requested during the use, scaled by block work, once per scope
         * and only if the interaction succeeded.
         */
        public void finishUse(InteractionResult result) {
            if (finished) return; finished = true;
            if (!(result instanceof InteractionResult.Success) || requested == 0
                    || !enabled(player, tool)) return;
            // Block-transforming tools are not charged when the block state is still the original
            // instance, since the transform did nothing.
            if (tool.has(DataComponents.BLOCK_TRANSFORMER)
                    && player.level().getBlockState(pos) == original) return;
            double hardness = original.getDestroySpeed(player.level(), pos);
            if (!Double.isFinite(hardness)) return;
            // The hand is chosen by stack identity, so an off-hand use damages the off-hand stack.
            charge(tool, player, requested * ToolWearModel.blockWork(hardness,
                    resistance(tool), true, load, 0, 0), player.getOffhandItem() == tool
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        }

        /**
         * Charges the part of the block not already credited by tick: the whole block if no
         * matching cut exists, otherwise 1 - credited, using the cut's soil load.
         */
        public void finishMining() {
            if (finished) return; finished = true;
            Cut cut = CUTS.remove(player);
            if (!enabled(player, tool)) return;
            double fraction = 1.0; double soil = load;
            if (cut != null && cut.tool == tool && cut.pos.equals(pos) && cut.block == original) {
                fraction = Math.max(0, 1 - cut.credited); soil = cut.load;
            }
            double hardness = original.getDestroySpeed(player.level(), pos);
            // Unbreakable blocks were already charged per tick and get no completion charge.
            if (!Double.isFinite(hardness) || hardness < 0) return;
            charge(tool, player, fraction * ToolWearModel.blockWork(hardness,
                    resistance(tool), proper(tool, original), soil, 0, 0),
                    InteractionHand.MAIN_HAND);
        }

        @Override
        public void close() {
            // Restores the enclosing scope, so nested scopes must be closed in reverse order of
            // opening.
            if (previous == null) CONTEXT.remove(); else CONTEXT.set(previous);
        }
    }

    public static Scope scope(ItemStack tool, ServerPlayer player, BlockPos pos,
                              BlockState state, boolean mining) {
        return new Scope(tool, player, pos, state, mining);
    }

    /** Converts native durability loss into work; inside a matching scope it is deferred instead. */
    public static int nativeWear(ItemStack tool, int amount, ServerPlayer player) {
        // Returns the native amount untouched while damage is being applied or when the tool
        // system is off for this player or tool.
        if (amount <= 0 || player == null || APPLYING.get() || !enabled(player, tool)) return amount;
        Scope context = CONTEXT.get();
        if (context != null && context.player == player && context.tool == tool) {
            // Use scopes sum the requests, saturating at Integer.MAX_VALUE; mining scopes discard
            // them because finishMining computes its own charge.
            if (!context.mining) context.requested = (int) Math.min(Integer.MAX_VALUE,
                    (long) context.requested + amount);
            return 0;
        }
        // Outside a scope, native damage is divided by resistance. A 1561-durability tool has
        // resistance of about 5.14, so each native point becomes about 0.19 work.
        return accumulateBounded(tool, amount / resistance(tool));
    }

    private static int accumulateBounded(ItemStack tool, double work) {
        if (!Double.isFinite(work) || work < 0) throw new IllegalArgumentException("Invalid resolved tool work");
        if (work == 0) return 0;
        // Work is capped at max damage + 1, enough to break the tool, and kept below accumulate's
        // upper limit.
        return accumulate(tool, Math.min(Integer.MAX_VALUE - 2, Math.min(tool.getMaxDamage() + 1.0, work)));
    }

    private static void charge(ItemStack tool, ServerPlayer player, double work, InteractionHand hand) {
        int damage = accumulateBounded(tool, work);
        if (damage == 0) return;
        boolean old = APPLYING.get();
        APPLYING.set(true);
        try { tool.hurtAndBreak(damage, player, hand); }
        finally { if (old) APPLYING.set(true); else APPLYING.remove(); }
    }

    private ToolWork() {}
}
