package com.cytelor.terrarealis.item;

import net.minecraft.world.item.Item;

/**
 * {@link CorElysiiItem} est cor Elysii, praemium Archontis victi.
 */
public class CorElysiiItem extends Item {

    /**
     * Registered by RegistrumRerum with default Properties (stack of 64, common rarity).
     */
    public CorElysiiItem(Properties proprietates) {
        super(proprietates);
    }
}
