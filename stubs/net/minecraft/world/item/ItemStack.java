// Stand-in for Minecraft 26.3 (not the real code): a count of an item with its own data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();

    /**
     * Text form "id count [components]"; the empty stack is "". Decoding accepts only stacks
     * without component changes, since component values have no text parser here.
     */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.STRING.comapFlatMap(ItemStack::read, ItemStack::write);
    /** A non-empty stack as saved with the world: {"id", "count", "components": its changes from the item's defaults}. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.<ItemStack>create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()),
            Codec.INT.fieldOf("count").forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, (id, count, patch) -> {
        // The count is required here and taken with no range check, while Minecraft's codec
        // defaults a missing count to 1 and accepts only 1 to 99.
        ItemStack stack = read(id).result().orElse(EMPTY).copyWithCount(count);
        if (!stack.isEmpty()) stack.applyComponents(patch);
        return stack;
    })).flatXmap(s -> s.isEmpty() ? DataResult.error(() -> "Empty or unknown item stack") : DataResult.success(s), DataResult::success);

    private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    private ItemStack() {
        this.item = null;
        this.count = 0;
        this.components = new PatchedDataComponentMap(DataComponentMap.EMPTY);
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new PatchedDataComponentMap(item.asItem().components()));
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    // ---- item and count ----

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged());
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        return new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    /** Takes up to amount items off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    public boolean is(Holder<Item> holder) {
        return getItem() == holder.value();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- data components ----

    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return components.getOrDefault(type, fallback);
    }

    public boolean has(DataComponentType<?> type) {
        return components.has(type);
    }

    /** Sets the value (null removes it); returns the previous value. */
    public <T> T set(DataComponentType<T> type, T value) {
        return components.set(type, value);
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        return components.remove(type);
    }

    public DataComponentMap getComponents() {
        return components;
    }

    /** What differs from the item's default components. */
    public DataComponentPatch getComponentsPatch() {
        return components.asPatch();
    }

    public void applyComponents(DataComponentPatch patch) {
        components.applyPatch(patch);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public Rarity getRarity() {
        // Minecraft raises the rarity of an enchanted stack (common and uncommon become rare, rare
        // becomes epic), but this stub returns the component value unchanged.
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    // ---- damage ----

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    /**
     * Every durability loss ends here. Creative players take none; Unbreaking may cancel each point;
     * at maximum damage the stack loses one item and onBreak gets the item.
     */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem()) return;
        if (player != null && player.getAbilities().instabuild) return;
        int unbreaking = getEnchantments().getLevel(Enchantments.UNBREAKING);
        int applied = 0;
        // Only positive amounts take effect here: a zero or negative amount leaves applied at 0
        // and returns early, whereas Minecraft applies a negative amount as repair.
        for (int i = 0; i < amount; i++) {
            if (unbreaking > 0 && level.getRandom().nextInt(unbreaking + 1) > 0) continue;
            applied++;
        }
        // Minecraft also fires the player's item-durability-changed criteria trigger before
        // setting the damage, but this stub does not.
        if (applied <= 0) return;
        int damage = getDamageValue() + applied;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    /** After a hit that landed: a weapon wears by its damage per attack. */
    public void postHurtEnemy(LivingEntity target, LivingEntity attacker) {
        net.minecraft.world.item.component.Weapon weapon = get(DataComponents.WEAPON);
        if (weapon != null && weapon.itemDamagePerAttack() > 0) hurtAndBreak(weapon.itemDamagePerAttack(), attacker, EquipmentSlot.MAINHAND);
    }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel level) {
            // The break callback here does nothing, so the slot argument goes unused; Minecraft
            // passes a callback that calls the entity's onEquippedItemBroken for that slot, which
            // plays the break effects.
            hurtAndBreak(amount, level, entity instanceof ServerPlayer player ? player : null, broken -> {
            });
        }
    }

    // ---- enchantments ----

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        set(DataComponents.ENCHANTMENTS, getEnchantments().with(enchantment, level));
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    public boolean hasFoil() {
        Boolean glint = get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        return glint != null ? glint : isEnchanted();
    }

    // ---- use ----

    /**
     * Right click in the air: runs Item.use. A Success result may name the stack that replaces this
     * one in the hand (heldItemTransformedTo, e.g. a filled bucket); the caller puts it there.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /** Right click on a block. */
    public InteractionResult useOn(UseOnContext context) {
        // Minecraft's useOn first returns PASS for a player who may not build, unless the stack
        // may be placed on that block in adventure mode, and it awards the item-used stat on an
        // item interaction; this stub only forwards to the item.
        return getItem().useOn(context);
    }

    /** A block was mined with this stack. */
    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        // Minecraft awards the item-used stat when Item.mineBlock returns true, but this stub
        // ignores any result.
        getItem().mineBlock(this, level, state, pos, player);
    }

    /** One tick of continuous use. */
    public void onUseTick(Level level, LivingEntity user, int remainingUseDuration) {
        getItem().onUseTick(level, user, this, remainingUseDuration);
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    // ---- text form ----

    private static String write(ItemStack stack) {
        if (stack.isEmpty()) return "";
        StringBuilder out = new StringBuilder();
        out.append(BuiltInRegistries.ITEM.getKey(stack.getItem())).append(' ').append(stack.getCount());
        List<Map.Entry<DataComponentType<?>, Optional<?>>> changes = new ArrayList<>(stack.getComponentsPatch().entrySet());
        if (!changes.isEmpty()) {
            changes.sort(Comparator.comparing(e -> e.getKey().name()));
            out.append(" [");
            for (int i = 0; i < changes.size(); i++) {
                Map.Entry<DataComponentType<?>, Optional<?>> e = changes.get(i);
                if (i > 0) out.append(',');
                out.append(e.getValue().isPresent() ? e.getKey().name() + "=" + e.getValue().get() : "!" + e.getKey().name());
            }
            out.append(']');
        }
        return out.toString();
    }

    private static DataResult<ItemStack> read(String text) {
        if (text.isEmpty()) return DataResult.success(EMPTY);
        String[] parts = text.split(" ", 3);
        if (parts.length == 3) return DataResult.error(() -> "Item components cannot be read from text: " + text);
        Identifier id = Identifier.tryParse(parts[0]);
        Optional<Item> found = id == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(id);
        if (found.isEmpty()) return DataResult.error(() -> "Unknown item: " + parts[0]);
        int count;
        try {
            count = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        } catch (NumberFormatException e) {
            return DataResult.error(() -> "Bad item count: " + text);
        }
        return DataResult.success(new ItemStack(found.get(), count));
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
