/*
 * Network payload carrying soil moisture cells for one dimension, together with a revision number
 * and a reset flag. The codec writes the header, then the count, then each cell's position and two
 * floats, and reads them back in the same order. Both the reader and the constructor cap the list
 * at MAX_CELLS, and each Cell requires finite saturation and water volume within 0 to 1.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SoilMoisturePayload(Identifier dimension, long revision, boolean reset, List<Cell> cells) implements CustomPacketPayload {
    public static final int MAX_CELLS = 2048;
    public static final Type<SoilMoisturePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "soil_moisture"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SoilMoisturePayload> CODEC = StreamCodec.of((buf, p) -> {
        buf.writeIdentifier(p.dimension); buf.writeVarLong(p.revision); buf.writeBoolean(p.reset); buf.writeVarInt(p.cells.size());
        for (Cell cell : p.cells) { buf.writeBlockPos(cell.pos); buf.writeFloat(cell.saturation); buf.writeFloat(cell.waterVolume); }
    }, buf -> {
        Identifier dimension = buf.readIdentifier(); long revision = buf.readVarLong(); boolean reset = buf.readBoolean(); int size = buf.readVarInt();
        // The count is checked before the ArrayList is sized, so a corrupt or negative count never
        // reaches allocation.
        if (size < 0 || size > MAX_CELLS) throw new IllegalArgumentException("Invalid soil moisture count");
        ArrayList<Cell> cells = new ArrayList<>(size);
        for (int i = 0; i < size; i++) cells.add(new Cell(buf.readBlockPos(), buf.readFloat(), buf.readFloat()));
        return new SoilMoisturePayload(dimension, revision, reset, cells);
    });

    public SoilMoisturePayload {
        // List.copyOf makes an unmodifiable copy and rejects a null list or null cells, so later
        // changes to the caller's list cannot alter the payload.
        cells = List.copyOf(cells);
        if (cells.size() > MAX_CELLS) throw new IllegalArgumentException("Moisture packet too large");
    }

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public record Cell(BlockPos pos, float saturation, float waterVolume) {
        public Cell {
            // Storing an immutable position means a mutable BlockPos passed in cannot change the
            // cell afterwards.
            pos = pos.immutable();
            if (!Float.isFinite(saturation) || !Float.isFinite(waterVolume) || saturation < 0f || saturation > 1f || waterVolume < 0f || waterVolume > 1f) throw new IllegalArgumentException("Invalid soil moisture");
        }
    }
}
