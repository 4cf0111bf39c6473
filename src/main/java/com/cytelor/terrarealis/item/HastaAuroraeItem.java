package com.cytelor.terrarealis.item;

import net.minecraft.world.item.Item;

/**
 * {@link HastaAuroraeItem} est hasta aurorae, praemium Archontis victi.
 */
public class HastaAuroraeItem extends Item {

    /**
     * Registered by RegistrumRerum with default Properties, so it stacks to 64 and has no
     * durability; ToolWork's wear only reaches it if durability is ever given here.
     */
    public HastaAuroraeItem(Properties proprietates) {
        super(proprietates);
    }
}
