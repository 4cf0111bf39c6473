/*
 * Defines two network payloads: a clientbound record carrying three world toggles plus whether the
 * receiving player may change them, and a nested serverbound Request naming one action and a
 * value. Each payload has its own type id in the terra_realis namespace and a StreamCodec whose
 * writer and reader must keep the same field order.
 */
package com.cytelor.terrarealis.settings;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Stato delle impostazioni del mondo inviato al client, con il flag di modificabilità. */
public record SettingsPayload(boolean liquids, boolean trees, boolean tools, boolean editable)
        implements CustomPacketPayload {

    public static final Type<SettingsPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "settings"));

    /** action: 0 = solo sync, 1 = liquidi, 2 = alberi, 3 = utensili */
    public record Request(int action, boolean value) implements CustomPacketPayload {
        public static final Type<Request> TYPE =
                new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "settings_request"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> CODEC = StreamCodec.of(
                (b, r) -> {
                    // Action travels as one byte and is read back unsigned, so only 0–255
                    // round-trip; for example 257 arrives as 1.
                    b.writeByte(r.action());
                    b.writeBoolean(r.value());
                },
                b -> new Request(b.readUnsignedByte(), b.readBoolean())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Java evaluates the constructor arguments left to right, so reads follow the write order
     * liquids, trees, tools, editable; reordering either side swaps flags.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SettingsPayload> CODEC = StreamCodec.of(
            (b, p) -> {
                b.writeBoolean(p.liquids());
                b.writeBoolean(p.trees());
                b.writeBoolean(p.tools());
                b.writeBoolean(p.editable());
            },
            b -> new SettingsPayload(b.readBoolean(), b.readBoolean(), b.readBoolean(), b.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
