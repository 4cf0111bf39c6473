/*
 * Network payload that carries a bounded batch of liquid cells for one dimension, tagged with a
 * revision and a reset flag. The codec writes the header and a VarInt count, then for each cell
 * the position, volume, three velocity components and the lava flag. The decoder reads the same
 * fields in the same order, so the two halves must change together.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record FluidSnapshotPayload(
    Identifier dimension,
    long revision,
    boolean reset,
    List<Cell> cells
) implements CustomPacketPayload {
    public static final int MAX_CELLS = 2048;
    public static final Type<FluidSnapshotPayload> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("terra_realis", "continuous_fluid")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidSnapshotPayload> CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeIdentifier(payload.dimension);
            buf.writeVarLong(payload.revision);
            buf.writeBoolean(payload.reset);
            buf.writeVarInt(payload.cells.size());
            for (Cell cell : payload.cells) {
                buf.writeBlockPos(cell.pos);
                buf.writeFloat(cell.volume);
                buf.writeFloat(cell.velocityX);
                buf.writeFloat(cell.velocityY);
                buf.writeFloat(cell.velocityZ);
                buf.writeBoolean(cell.lava);
            }
        },
        buf -> {
            Identifier dimension = buf.readIdentifier();
            long revision = buf.readVarLong();
            boolean reset = buf.readBoolean();
            int count = buf.readVarInt();
            // Checked before allocating, so a negative or oversized count from the wire fails
            // without building a huge list.
            if (count < 0 || count > MAX_CELLS) {
                throw new IllegalArgumentException("Invalid liquid packet cell count");
            }
            var cells = new ArrayList<Cell>(count);
            for (int index = 0; index < count; index++) {
                // Arguments are read in constructor order, and an invalid volume or velocity from
                // the wire throws from the Cell constructor.
                cells.add(new Cell(
                    buf.readBlockPos(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readBoolean()
                ));
            }
            return new FluidSnapshotPayload(dimension, revision, reset, cells);
        }
    );

    public FluidSnapshotPayload {
        // List.copyOf gives an immutable copy and rejects null elements, so the size limit also
        // holds for payloads built locally before encoding.
        cells = List.copyOf(cells);
        if (cells.size() > MAX_CELLS) {
            throw new IllegalArgumentException("Liquid packet exceeds bounded cell count");
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record Cell(
        BlockPos pos,
        float volume,
        float velocityX,
        float velocityY,
        float velocityZ,
        boolean lava
    ) {
        public Cell {
            // Stored as an immutable position so that a mutable one passed in cannot change
            // afterwards. Volume must be a finite fraction in 0..1 and every velocity must be
            // finite.
            pos = pos.immutable();
            if (!Float.isFinite(volume)
                || volume < 0.0F
                || volume > 1.0F
                || !Float.isFinite(velocityX)
                || !Float.isFinite(velocityY)
                || !Float.isFinite(velocityZ)) {
                throw new IllegalArgumentException("Invalid continuous liquid cell");
            }
        }
    }
}
