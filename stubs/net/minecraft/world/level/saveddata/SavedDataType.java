// Stand-in for Minecraft 26.3 (not the real code): how a kind of saved data is named, created and encoded.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/** dataFixType is accepted for the callers' sake (they pass null); no data fixing happens here. */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, Object dataFixType) {
}
