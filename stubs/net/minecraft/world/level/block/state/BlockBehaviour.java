// Stand-in for Minecraft 26.3 (not the real code): the overridable behaviour of a block and its build properties.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;
    protected final float friction;

    /**
     * Unlike Minecraft, which throws when the properties carry no id, this constructor also
     * accepts a null id.
     */
    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
        this.friction = properties.friction;
    }

    public Properties properties() {
        return properties;
    }

    protected abstract Block asBlock();

    // ---- behaviour hooks, called through BlockState ----

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called on the block at pos when a neighbour at neighborPos changed (neighborPos may be null). */
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
    }

    /**
     * Minecraft's base hook only returns the state, and there the waterloggable blocks schedule
     * their own water tick, while this stub does it here for every waterlogged state.
     */
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        if (state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)) {
            ticks.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return state;
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return isRandomlyTicking;
    }

    /** Use with an item in hand; TRY_WITH_EMPTY_HAND lets the game fall through to useWithoutItem. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos, context) : Shapes.empty();
    }

    protected VoxelShape getOcclusionShape(BlockState state) {
        // Minecraft takes this shape through an empty block getter, while this stub passes null as
        // the level.
        return properties.canOcclude ? state.getShape(null, BlockPos.ZERO, CollisionContext.empty()) : Shapes.empty();
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected boolean canBeReplaced(BlockState state, Fluid fluid) {
        return properties.replaceable || !state.isSolid();
    }

    protected boolean canBeReplaced(BlockState state) {
        return properties.replaceable;
    }

    /** Whether placing the held item here replaces this state (snow layers and slabs also take their own item). */
    protected boolean canBeReplaced(BlockState state, net.minecraft.world.item.context.BlockPlaceContext context) {
        // The context is ignored, while Minecraft also refuses when the held item is this block's
        // own item.
        return canBeReplaced(state);
    }

    /** Waterlogged states hold a water source; other states no fluid. */
    protected FluidState getFluidState(BlockState state) {
        // Minecraft's base method gives no fluid for any state and waterlogged blocks override it
        // there, while this stub returns water for every waterlogged state.
        if (state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)) return Fluids.WATER.getSource(false);
        return Fluids.EMPTY.defaultFluidState();
    }

    /** The items this state drops; plain stand-in rule: the block's own item, unless the tool is wrong or the block has no loot. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        if (properties.noLoot || state.isAir() || state.liquid()) return List.of();
        // A mod's block drops what its loot table <namespace>:blocks/<path> gives, nothing without one; the
        // vanilla blocks keep the rule below, which stands for the game's own tables.
        if (properties.id != null && !properties.id.identifier().getNamespace().equals("minecraft")) {
            Identifier id = properties.id.identifier();
            return LootTable.byKey(ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath())))
                    .getRandomItems(params.create());
        }
        Item item = asBlock().asItem();
        if (item == null || new ItemStack(item).isEmpty()) return List.of();
        if (properties.requiresCorrectToolForDrops) {
            ItemStack tool = params.getOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.TOOL);
            if (tool == null || !tool.isCorrectToolForDrops(state)) return List.of();
        }
        // The snow block's table gives 4 snowballs (no silk touch here).
        if (state.is(net.minecraft.world.level.block.Blocks.SNOW_BLOCK)) return List.of(new ItemStack(net.minecraft.world.item.Items.SNOWBALL, 4));
        // Other vanilla blocks give exactly one of their own item, whereas Minecraft's tables can
        // differ: for example, stone gives cobblestone.
        return List.of(new ItemStack(item));
    }

    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state;
    }

    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state;
    }

    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0) return 0.0F;
        boolean correct = !properties.requiresCorrectToolForDrops || player.getMainHandItem().isCorrectToolForDrops(state);
        // Only the held item's speed counts, while Minecraft's player speed also applies
        // efficiency, haste, mining fatigue and the underwater and airborne penalties.
        float speed = player.getMainHandItem().getDestroySpeed(state);
        return speed / hardness / (correct ? 30.0F : 100.0F);
    }

    protected MapColor getMapColor(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.mapColor;
    }

    protected boolean isFaceSturdy(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        // Minecraft tests the face of the support shape, while here only a full-cube collision
        // counts, so a top slab's upper face is never sturdy.
        return state.getCollisionShape(level, pos).isFullBlock() && hasCollision;
    }

    protected int getLightEmission(BlockState state) {
        return properties.lightEmission.applyAsInt(state);
    }

    protected PushReaction getPistonPushReaction(BlockState state) {
        return properties.pushReaction;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    public float getFriction() {
        return friction;
    }

    /** Build properties of a block. */
    public static class Properties {
        ResourceKey<Block> id;
        MapColor mapColor = MapColor.NONE;
        boolean hasCollision = true;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        float friction = 0.6F;
        boolean canOcclude = true;
        boolean isAir;
        boolean liquid;
        boolean replaceable;
        boolean noLoot;
        Boolean forceSolid;
        int lightDampening = -1;
        PushReaction pushReaction = PushReaction.NORMAL;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties from = block.properties;
            Properties p = new Properties();
            p.mapColor = from.mapColor;
            p.hasCollision = from.hasCollision;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            p.explosionResistance = from.explosionResistance;
            p.destroyTime = from.destroyTime;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.friction = from.friction;
            p.canOcclude = from.canOcclude;
            p.isAir = from.isAir;
            p.liquid = from.liquid;
            p.replaceable = from.replaceable;
            p.noLoot = from.noLoot;
            p.forceSolid = from.forceSolid;
            p.lightDampening = from.lightDampening;
            p.pushReaction = from.pushReaction;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public ResourceKey<Block> id() {
            return id;
        }

        public Properties mapColor(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties noCollision() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties friction(float friction) {
            this.friction = friction;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties destroyTime(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties explosionResistance(float explosionResistance) {
            // Nothing is clamped here, unlike Minecraft, which raises a negative resistance to 0
            // in this setter too.
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties randomTicks() {
            this.isRandomlyTicking = true;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLoot = true;
            return this;
        }

        public Properties forceSolidOn() {
            this.forceSolid = Boolean.TRUE;
            return this;
        }

        public Properties forceSolidOff() {
            this.forceSolid = Boolean.FALSE;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }
    }
}
