// Stand-in for Minecraft 26.3 (not the real code): the data component types the mod and the stand-in use.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = create("custom_data", CustomData.CODEC);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = create("max_stack_size", Codec.INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = create("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = create("damage", Codec.INT);
    /**
     * Saved as a boolean here, while the game's unbreakable component is a unit value saved as an
     * empty object.
     */
    public static final DataComponentType<Unit> UNBREAKABLE = create("unbreakable", Codec.BOOL.xmap(b -> Unit.INSTANCE, u -> true));
    public static final DataComponentType<Component> CUSTOM_NAME = create("custom_name", ComponentSerialization.CODEC);
    public static final DataComponentType<Component> ITEM_NAME = create("item_name", ComponentSerialization.CODEC);
    public static final DataComponentType<ItemLore> LORE = create("lore", ComponentSerialization.CODEC.listOf().xmap(ItemLore::new, ItemLore::lines));
    /**
     * Saved by enum constant name here, while the game saves rarity under its lowercase serialized
     * name.
     */
    public static final DataComponentType<Rarity> RARITY = create("rarity", Codec.STRING.xmap(Rarity::valueOf, Rarity::name));
    /**
     * Created with no codec, so this component is not persistent here, unlike the game, where
     * enchantments, tool, weapon, equippable and attribute modifiers all have codecs.
     */
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = create("enchantments");
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = create("enchantment_glint_override", Codec.BOOL);
    public static final DataComponentType<Tool> TOOL = create("tool");
    public static final DataComponentType<Weapon> WEAPON = create("weapon");
    public static final DataComponentType<net.minecraft.world.item.component.Equippable> EQUIPPABLE = create("equippable");
    public static final DataComponentType<net.minecraft.world.item.component.ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = create("attribute_modifiers");
    /** Marks items that turn a block into another on use (hoe, axe, shovel). */
    public static final DataComponentType<Unit> BLOCK_TRANSFORMER = create("block_transformer");

    private static <T> DataComponentType<T> create(String path) {
        return create(path, null);
    }

    /** With a codec the component is saved with the stack (enchantments, tool and weapon are not, here). */
    private static <T> DataComponentType<T> create(String path, Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>("minecraft:" + path, codec);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(path), type);
        return type;
    }

    private DataComponents() {
    }
}
