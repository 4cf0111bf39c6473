// Stand-in for Minecraft 26.3 (not the real code): a block type with its state definition and the static helpers the game uses.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_SKIP_ON_PLACE = 512;
    public static final int UPDATE_NONE = UPDATE_INVISIBLE;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;

    /** Every state of every block created so far, indexed by Block.getId. */
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS_OF_STATES = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        // This stub numbers the states of every constructed block, registered or not, in
        // construction order. Minecraft numbers only the states of registered blocks, in registry
        // order.
        for (BlockState s : stateDefinition.getPossibleStates()) {
            IDS_OF_STATES.put(s, STATE_IDS.size());
            STATE_IDS.add(s);
        }
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected Block asBlock() {
        return this;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** The state a player places; null refuses the placement. Waterloggable blocks placed into water source come out waterlogged. */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Minecraft's base Block returns defaultBlockState() unchanged, so the waterlogging step
        // exists only in this stub.
        return placedInWater(defaultBlockState(), context);
    }

    protected static BlockState placedInWater(BlockState state, BlockPlaceContext context) {
        if (!state.hasProperty(BlockStateProperties.WATERLOGGED)) return state;
        FluidState fluid = context.getLevel().getFluidState(context.getClickedPos());
        return state.setValue(BlockStateProperties.WATERLOGGED, fluid.getType() == Fluids.WATER && fluid.isSource());
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity by, ItemStack stack) {
    }

    /** Called before a player breaks the block; returns the state that is being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Before returning the state, Minecraft also spawns break particles and sends a
        // block-destroy game event, and this stub does neither.
        return state;
    }

    /** Called after a player broke the block: drops its resources. */
    public void playerDestroy(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        // Before dropping, Minecraft also awards the block-mined statistic and adds food
        // exhaustion, and this stub skips both.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        if (id == null && properties.id() != null) id = properties.id().identifier();
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }

    // ---- static helpers ----

    public static int getId(BlockState state) {
        if (state == null) return 0;
        Integer id = IDS_OF_STATES.get(state);
        // An unknown state gives -1 here, while Minecraft gives 0.
        return id == null ? -1 : id;
    }

    public static BlockState stateById(int id) {
        // An out-of-range id gives null here, while Minecraft gives the default state of air.
        return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : null;
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return getDrops(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.BLOCK_STATE, state)
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, breaker)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity);
        return state.getDrops(params);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        dropResources(state, level, pos, level.getBlockEntity(pos), null, ItemStack.EMPTY);
    }

    public static void dropResources(BlockState state, LevelAccessor level, BlockPos pos, BlockEntity blockEntity) {
        if (level instanceof ServerLevel server) dropResources(state, server, pos, blockEntity, null, ItemStack.EMPTY);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        if (level instanceof ServerLevel server) {
            // After popping the drops, Minecraft calls spawnAfterBreak on the state, and this stub
            // never does.
            for (ItemStack stack : getDrops(state, server, pos, blockEntity, breaker, tool)) popResource(level, pos, stack);
        }
    }

    /** Spawns the stack as an item entity in the block's cell. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // This stub ignores the game rule that turns off block drops, which Minecraft checks here.
        if (level.isClientSide() || stack.isEmpty()) return;
        double x = pos.getX() + 0.25 + level.getRandom().nextDouble() * 0.5;
        double y = pos.getY() + 0.25 + level.getRandom().nextDouble() * 0.5;
        double z = pos.getZ() + 0.25 + level.getRandom().nextDouble() * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /** Replaces a state after a shape update: air destroys the block (with drops unless flag 32), anything else is set. */
    public static void updateOrDestroy(BlockState oldState, BlockState newState, LevelAccessor level, BlockPos pos, int flags) {
        if (newState == oldState) return;
        if (newState.isAir()) {
            if (!level.isClientSide()) level.destroyBlock(pos, (flags & UPDATE_SUPPRESS_DROPS) == 0, null, 512);
        } else {
            level.setBlock(pos, newState, flags & ~UPDATE_SUPPRESS_DROPS, 512);
        }
    }
}
