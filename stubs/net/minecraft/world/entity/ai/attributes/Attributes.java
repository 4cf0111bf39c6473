// Stand-in for Minecraft 26.3 (not the real code): the attributes the mod and the stand-in entities read.
package net.minecraft.world.entity.ai.attributes;

/**
 * These constants are plain Attribute objects here. In the library, each constant is a registered
 * Holder<Attribute> entry.
 */
public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("attribute.name.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute ENTITY_INTERACTION_RANGE = new Attribute("attribute.name.entity_interaction_range", 3.0, 0.0, 64.0);
    public static final Attribute ATTACK_KNOCKBACK = new Attribute("attribute.name.attack_knockback", 0.0, 0.0, 5.0);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("attribute.name.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute ARMOR = new Attribute("attribute.name.armor", 0.0, 0.0, 30.0);
    public static final Attribute ARMOR_TOUGHNESS = new Attribute("attribute.name.armor_toughness", 0.0, 0.0, 20.0);
    public static final Attribute FOLLOW_RANGE = new Attribute("attribute.name.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute STEP_HEIGHT = new Attribute("attribute.name.step_height", 0.6, 0.0, 10.0);
    public static final Attribute GRAVITY = new Attribute("attribute.name.gravity", 0.08, -1.0, 1.0);
    public static final Attribute BLOCK_INTERACTION_RANGE = new Attribute("attribute.name.block_interaction_range", 4.5, 0.0, 64.0);

    private Attributes() {
    }
}
