/*
 * Tracks one client-side light source near the local player, whose strength is the brighter of the
 * two held items, and keeps an occluded light field built around it. Each aggiorna call compares
 * the new position and emission with the previous source. It rebuilds the field when the source
 * moved past the configured threshold, when geometryChanged flagged a block inside the lit area,
 * or after 10 quiet ticks. It then marks the render sections around the old and new source dirty
 * if the light changed. calcolaLuceDinamica reads the latest field.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.item.RegistrumRerum;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public final class TerraRealisDynamicLighting {

    /**
     * Last accepted source; OFF (emission 0) whenever there is no player or level, or the feature
     * is disabled.
     */
    private static volatile TerraRealisLightSource source = TerraRealisLightSource.OFF;
    /**
     * Null means no dynamic light, so calcolaLuceDinamica returns 0.
     */
    private static volatile OccludedLightField field;
    /**
     * Level the current state belongs to; a change of level resets source, field and counters.
     */
    private static ClientLevel sourceLevel;
    /**
     * Set by geometryChanged and cleared after each rebuild, forcing the next lit tick to rebuild.
     */
    private static boolean geometryDirty;
    /**
     * Ticks since the last rebuild while the source stays put.
     */
    private static int refreshTicks;
    private static volatile long buildNanos;

    /**
     * Radius used only to choose sections to invalidate: a source at x = 10.0 spans 2.25 to 17.75,
     * which covers sections 0 and 1.
     */
    public static final double RAGGIO_MASSIMO = 7.75;
    public static final double RAGGIO_MASSIMO_SQ = RAGGIO_MASSIMO * RAGGIO_MASSIMO;

    public static long buildNanos() {
        return buildNanos;
    }

    /**
     * Flags a rebuild only for changes in the source's level, while it is lit, and where the
     * changed block's centre actually receives light from it, so edits outside the lit range cost
     * nothing.
     */
    public static void geometryChanged(ClientLevel changedLevel, BlockPos position) {
        if (changedLevel == sourceLevel && source.emission() > 0
                && source.lightAt(position.getX() + 0.5, position.getY() + 0.5,
                        position.getZ() + 0.5) > 0) {
            geometryDirty = true;
        }
    }

    public static void aggiorna(Minecraft client) {
        // geometryDirty is set so the first lit tick in a new level rebuilds at once.
        if (sourceLevel != client.level) {
            source = TerraRealisLightSource.OFF;
            field = null;
            geometryDirty = true;
            refreshTicks = 0;
            sourceLevel = client.level;
        }
        var old = source;
        int emission;
        if (client.player == null || client.level == null
                || !TerraRealisConfig.get().luciDinamicheAttive) {
            source = TerraRealisLightSource.OFF;
            field = null;
            // Clears the light the old source left behind; nothing is invalidated if it was
            // already dark.
            if (client.level != null && old.emission() > 0) {
                invalidaSezioni(client.level, old, source);
            }
            return;
        }
        // Both hands count and the stronger wins, so a torch (14) plus a lantern (15) gives 15.
        emission = Math.max(calcolaEmissioneItem(client.player.getMainHandItem()),
                calcolaEmissioneItem(client.player.getOffhandItem()));
        var next = new TerraRealisLightSource(
                client.player.getX(), client.player.getY() + 1.2, client.player.getZ(),
                emission);
        double threshold = TerraRealisConfig.get().sogliaMovimentoLuce;
        // Squared distances avoid a square root: with threshold 0.5, a move of 0.6 blocks (0.36 ≥
        // 0.25) counts as movement, as does any change in emission.
        boolean moved = old.emission() != emission
                || (emission > 0 && old.distanceSquared(next) >= threshold * threshold);

        // Rebuild the occluded field on movement, geometry changes or every 10 ticks
        if (emission > 0 && (moved || geometryDirty || ++refreshTicks >= 10)) {
            // Because of short-circuiting, refreshTicks only advances when neither moved nor
            // geometryDirty holds; without movement the old position is kept, so drift under the
            // threshold never shifts the light.
            var selected = moved ? next : old;
            BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
            long start = System.nanoTime();
            // The callback reports each block's occlusion boxes: x >> 4 and z >> 4 give chunk
            // coordinates, unloaded chunks yield the unknown marker, and blocks that cannot
            // occlude give no boxes.
            var nextField = OccludedLightField.build(selected, (x, y, z) -> {
                position.set(x, y, z);
                if (!client.level.hasChunk(x >> 4, z >> 4)) {
                    return OccludedLightField.unknown();
                }
                BlockState state = client.level.getBlockState(position);
                return state.canOcclude()
                        ? state.getOcclusionShape().toAabbs()
                        : List.of();
            });
            buildNanos = System.nanoTime() - start;
            // Sections are remeshed only when the light output differs from the previous field
            // (which may be null), so a periodic refresh with identical results costs no rebuild.
            boolean changed = !nextField.sameLight(field);
            field = nextField;
            source = selected;
            geometryDirty = false;
            refreshTicks = 0;
            if (changed) {
                invalidaSezioni(client.level, old, selected);
            }
        } else {
            // Reaching here with moved true means emission just dropped to 0, since a lit move
            // always takes the rebuild branch; the field is dropped and the old area is
            // invalidated.
            if (moved) {
                field = null;
                source = next;
                invalidaSezioni(client.level, old, next);
            }
        }
    }

    private static void invalidaSezioni(
            ClientLevel level, TerraRealisLightSource old, TerraRealisLightSource next) {
        // The set merges sections shared by the old and new source.
        var sections = new HashSet<Long>(16);
        raccogliSezioni(old, sections);
        raccogliSezioni(next, sections);
        for (long section : sections) {
            level.setSectionDirtyWithNeighbors(
                    SectionPos.x(section), SectionPos.y(section), SectionPos.z(section));
        }
    }

    /**
     * The cube is 15.5 blocks wide, narrower than a 16-block section, so each axis spans at most 2
     * sections: at most 8 per source and 16 for both.
     */
    private static void raccogliSezioni(TerraRealisLightSource source, Set<Long> out) {
        if (source.emission() == 0) {
            return;
        }
        int minX = SectionPos.blockToSectionCoord(source.x() - RAGGIO_MASSIMO);
        int maxX = SectionPos.blockToSectionCoord(source.x() + RAGGIO_MASSIMO);
        int minY = SectionPos.blockToSectionCoord(source.y() - RAGGIO_MASSIMO);
        int maxY = SectionPos.blockToSectionCoord(source.y() + RAGGIO_MASSIMO);
        int minZ = SectionPos.blockToSectionCoord(source.z() - RAGGIO_MASSIMO);
        int maxZ = SectionPos.blockToSectionCoord(source.z() + RAGGIO_MASSIMO);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    out.add(SectionPos.asLong(x, y, z));
                }
            }
        }
    }

    /**
     * Reads field once into a local, so a concurrent reset to null cannot strike between the check
     * and the use.
     */
    public static int calcolaLuceDinamica(BlockPos pos) {
        var snapshot = field;
        return snapshot == null
                ? 0
                : snapshot.lightAt(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Fixed table on the 0 to 15 light scale; the first match wins, and any unlisted item gives 0.
     */
    public static int calcolaEmissioneItem(ItemStack stack) {
        if (stack.isEmpty()) return 0;
        if (stack.is(Items.TORCH)) return 14;
        if (stack.is(Items.LANTERN)) return 15;
        if (stack.is(Items.SOUL_TORCH)) return 10;
        if (stack.is(Items.SOUL_LANTERN)) return 10;
        if (stack.is(Items.REDSTONE_TORCH)) return 7;
        if (stack.is(Items.LAVA_BUCKET)) return 15;
        if (stack.is(Items.GLOWSTONE)) return 15;
        if (stack.is(Items.SEA_LANTERN)) return 15;
        if (stack.is(Items.SHROOMLIGHT)) return 15;
        if (stack.is(Items.BEACON)) return 15;
        if (stack.is(Items.RESPAWN_ANCHOR)) return 15;
        if (stack.is(Items.OCHRE_FROGLIGHT) || stack.is(Items.PEARLESCENT_FROGLIGHT) || stack.is(Items.VERDANT_FROGLIGHT)) return 15;
        if (stack.is(Items.CAMPFIRE)) return 15;
        if (stack.is(Items.SOUL_CAMPFIRE)) return 10;
        if (stack.is(Items.GLOW_INK_SAC)) return 8;
        if (stack.is(Items.GLOW_BERRIES)) return 9;
        if (stack.is(Items.CRYING_OBSIDIAN)) return 10;
        if (stack.is(Items.ENDER_CHEST)) return 7;
        if (stack.is(Items.JACK_O_LANTERN)) return 15;
        if (stack.is(Items.SEA_PICKLE)) return 6;
        if (stack.is(Items.MAGMA_BLOCK)) return 3;
        if (stack.is(Items.AMETHYST_CLUSTER)) return 5;
        if (stack.is(Items.LARGE_AMETHYST_BUD)) return 4;
        if (stack.is(Items.MEDIUM_AMETHYST_BUD)) return 2;
        if (stack.is(Items.SMALL_AMETHYST_BUD)) return 1;
        if (stack.is(RegistrumRerum.HASTA_AURORAE)) return 15;
        if (stack.is(RegistrumRerum.COR_ELYSII)) return 15;
        return 0;
    }

    public static int getIntensitaFonte() {
        return source.emission();
    }

    private TerraRealisDynamicLighting() {
    }
}
