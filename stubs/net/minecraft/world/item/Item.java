// Stand-in for Minecraft 26.3 (not the real code): an item type with its default data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.item.v1.FabricItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike, FabricItem {
    /** Block -> the item that places it; filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final ResourceKey<Item> id;
    private final DataComponentMap components;
    private final String descriptionId;

    public Item(Properties properties) {
        if (properties.id == null) throw new NullPointerException("Item id not set");
        this.id = properties.id;
        this.components = properties.components.build();
        this.descriptionId = properties.id.identifier().toLanguageKey("item");
    }

    /** The item that places the block, or AIR. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The key given through Properties.setId. */
    public ResourceKey<Item> key() {
        return id;
    }

    /** The prototype components every new stack of this item starts from. */
    public DataComponentMap components() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(descriptionId);
    }

    public Component getName(ItemStack stack) {
        return getName();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** Right click in the air (or on a block whose use passed): an equippable item swaps with what its slot holds. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        net.minecraft.world.item.component.Equippable equippable = held.get(DataComponents.EQUIPPABLE);
        if (equippable == null) return InteractionResult.PASS;
        ItemStack worn = player.getItemBySlot(equippable.slot());
        player.setItemSlot(equippable.slot(), held.copy());
        return InteractionResult.SUCCESS.heldItemTransformedTo(worn);
    }

    /** The use key was let go after a continuous use; true when the item acted. */
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseDuration) {
        return false;
    }

    /** Right click on a block. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Ticks a continuous use lasts (0: the item is not used continuously). */
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 0;
    }

    /** Called each tick while the item is being used (held right click). */
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
    }

    /** A block was mined with this item; tools lose their damage per block. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    @Override
    public String toString() {
        return id.identifier().toString();
    }

    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder()
                .set(DataComponents.MAX_STACK_SIZE, 64)
                .set(DataComponents.LORE, ItemLore.EMPTY)
                .set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
                .set(DataComponents.RARITY, Rarity.COMMON);
        private ResourceKey<Item> id;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        /** A damageable item: stack size 1, the given maximum damage, starting at damage 0. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        /** Marks a hoe/axe/shovel style item that transforms blocks on use. */
        Properties blockTransformer() {
            return component(DataComponents.BLOCK_TRANSFORMER, Unit.INSTANCE);
        }
    }
}
