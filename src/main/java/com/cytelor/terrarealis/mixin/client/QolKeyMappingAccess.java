/*
 * Exposes KeyMapping's private click count so code outside KeyMapping can read and set it.
 */
package com.cytelor.terrarealis.mixin.client;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyMapping.class)
public interface QolKeyMappingAccess {
    @Accessor("clickCount") int terraRealis$clicks();
    @Accessor("clickCount") void terraRealis$clicks(int value);
}
