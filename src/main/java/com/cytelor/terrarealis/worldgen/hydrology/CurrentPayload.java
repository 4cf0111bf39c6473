/*
 * Network payload carrying a block position plus an x and z component, registered under the
 * terra_realis:river_current type.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CurrentPayload(BlockPos pos, double x, double z) implements CustomPacketPayload {
    public static final Type<CurrentPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "river_current"));
    /**
     * Writes the position, then x, then z; the decoder reads in that same order, so both sides
     * must change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CurrentPayload> CODEC = StreamCodec.of((b, p) -> {
        b.writeBlockPos(p.pos);
        b.writeDouble(p.x);
        b.writeDouble(p.z);
    }, b -> new CurrentPayload(b.readBlockPos(), b.readDouble(), b.readDouble()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
