/*
 * Receives water-current packets, exposes the latest one to TerraRealisHydrodynamics through the
 * correnteClient hook, and on every client tick pushes the swimming player, or the boat they
 * steer, along the current. The hook returns the stored vector only in the same level, within 15
 * game ticks of receipt and within 8 blocks of the packet position; elsewhere it returns STATICO.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.worldgen.hydrology.CurrentPayload;
import com.cytelor.terrarealis.worldgen.hydrology.TerraRealisHydrodynamics;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class TerraRealisHydrodynamicsClient {
    private static Level currentLevel;
    private static BlockPos currentPos = BlockPos.ZERO;
    private static long received;
    private static TerraRealisHydrodynamics.VettoreCorrente current = TerraRealisHydrodynamics.VettoreCorrente.STATICO;

    public static void registra() {
        ClientPlayNetworking.registerGlobalReceiver(CurrentPayload.TYPE, (packet, context) -> {
            currentLevel = context.client().level;
            if (currentLevel == null) return;
            currentPos = packet.pos();
            received = currentLevel.getGameTime();
            Vec3 vector = new Vec3(packet.x(), 0.0D, packet.z());
            double speed = vector.length();
            // Only the horizontal components are used, and the speed must be finite, positive and
            // at most 0.23: a packet of (0.1, 0.1) gives about 0.141 and is kept as a unit
            // direction plus speed, while (0.3, 0) is replaced by STATICO.
            current = Double.isFinite(speed) && speed > 0.0D && speed <= 0.23D
                    ? new TerraRealisHydrodynamics.VettoreCorrente(true, vector.normalize(), speed)
                    : TerraRealisHydrodynamics.VettoreCorrente.STATICO;
        });

        // distSqr below 64 means within 8 blocks, and the non-negative age check rejects a receipt
        // time later than the level's current time.
        TerraRealisHydrodynamics.correnteClient = (level, pos) -> level == currentLevel
                && level.getGameTime() - received >= 0
                && level.getGameTime() - received < 15
                && pos.distSqr(currentPos) < 64.0D
                ? current
                : TerraRealisHydrodynamics.VettoreCorrente.STATICO;

        ClientTickEvents.END_CLIENT_TICK.register(TerraRealisHydrodynamicsClient::aggiornaIdrodinamicaClient);
    }

    private static void aggiornaIdrodinamicaClient(Minecraft client) {
        // After a level switch the hook reports STATICO until a packet arrives for the new level.
        if (client.level != currentLevel) {
            currentLevel = null;
            current = TerraRealisHydrodynamics.VettoreCorrente.STATICO;
        }
        LocalPlayer player = client.player;
        if (player == null
                || client.level == null
                || client.isPaused()
                || !client.level.dimension().equals(Level.OVERWORLD)
                || player.isSpectator()
                || player.getAbilities().flying) {
            return;
        }

        Entity veicolo = player.getVehicle();
        // Boats are pushed only while the player steers them in water, with drag 0.04; a swimmer
        // with no vehicle gets 0.02, and riders of other vehicles are left alone.
        if (veicolo instanceof AbstractBoat boat
                && boat.getControllingPassenger() == player
                && boat.isInWater()) {
            TerraRealisHydrodynamics.VettoreCorrente corrente = TerraRealisHydrodynamics.calcolaCorrenteUniversale(
                    client.level, boat.blockPosition());
            boat.setDeltaMovement(TerraRealisHydrodynamics.trascina(boat.getDeltaMovement(), corrente, 0.04D));
        } else if (veicolo == null && player.isInWater()) {
            TerraRealisHydrodynamics.VettoreCorrente corrente = TerraRealisHydrodynamics.calcolaCorrenteUniversale(
                    client.level, player.blockPosition());
            player.setDeltaMovement(TerraRealisHydrodynamics.trascina(player.getDeltaMovement(), corrente, 0.02D));
        }
    }

    private TerraRealisHydrodynamicsClient() {}
}
