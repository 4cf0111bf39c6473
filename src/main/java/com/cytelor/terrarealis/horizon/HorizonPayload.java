package com.cytelor.terrarealis.horizon;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Rilievo lontano inviato al client: la mesh dell'orizzonte LOD. */
public record HorizonPayload(HorizonMesh mesh) implements CustomPacketPayload {
    /** Largest grid accepted from the network, in vertices per axis. */
    public static final int MAX_SIDE = 257;

    public static final Type<HorizonPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "horizon"));

    /** Richiesta del client: raggio in blocchi. */
    public record Request(int radius) implements CustomPacketPayload {
        public static final Type<Request> TYPE =
                new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "horizon_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, r) -> b.writeVarInt(r.radius()),
                b -> new Request(b.readVarInt())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, HorizonPayload> CODEC = StreamCodec.of(
            (b, p) -> {
                // The reader takes the fields in this order: centre, radius, side, offsets, then
                // each vertex's height and colour.
                HorizonMesh m = p.mesh();
                b.writeVarInt(m.x());
                b.writeVarInt(m.z());
                b.writeVarInt(m.radius());
                b.writeVarInt(m.side());
                for (float o : m.offsets()) b.writeFloat(o);
                for (int i = 0; i < m.heights().length; i++) {
                    b.writeFloat(m.heights()[i]);
                    b.writeVarInt(m.colors()[i] & 0xFFFFFF);
                }
            },
            b -> {
                int x = b.readVarInt(), z = b.readVarInt(), radius = b.readVarInt(), side = b.readVarInt();
                // The side is checked before the arrays are sized, so a bad varint allocates
                // nothing.
                if (side < 2 || side > MAX_SIDE) throw new IllegalArgumentException("Invalid horizon mesh side");
                float[] offsets = new float[side];
                for (int i = 0; i < side; i++) offsets[i] = b.readFloat();
                float[] heights = new float[side * side];
                int[] colors = new int[side * side];
                for (int i = 0; i < heights.length; i++) {
                    heights[i] = b.readFloat();
                    colors[i] = b.readVarInt() & 0xFFFFFF;
                }
                return new HorizonPayload(new HorizonMesh(x, z, radius, offsets, heights, colors));
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
