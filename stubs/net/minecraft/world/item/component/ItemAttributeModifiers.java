// Stand-in for Minecraft 26.3 (not the real code): the attribute bonuses an item gives while held in the main hand.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attribute;

/** Each entry adds its amount to the attribute's value (the add-value operation). */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public record Entry(Attribute attribute, double amount) {
    }

    /** A held weapon or tool: its attack damage bonus over the holder's base value. */
    public static ItemAttributeModifiers attackDamage(double bonus) {
        return new ItemAttributeModifiers(List.of(new Entry(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE, bonus)));
    }

    public double compute(Attribute attribute, double base) {
        double value = base;
        for (Entry e : modifiers) if (e.attribute() == attribute) value += e.amount();
        return value;
    }
}
