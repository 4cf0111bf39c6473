/*
 * Filters surface structure placement on watershed terrain in two passes. At the start of
 * findValidGenerationPoint, a chunk-centre test rejects habitation sites on volcanic, high, cold
 * or cave-adjacent columns. The same pass rejects any structure whose core square conflicts with
 * SettlementSeparation. At return, every generated piece is rechecked for separation, then for
 * either template footprint and door entrances or, for habitations, dryness and flatness. Both
 * passes run only when terraRealis$active holds, and both draw their buffer size from
 * terraRealis$buffer.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.landscape.SettlementSeparation;
import com.cytelor.terrarealis.worldgen.landscape.SettlementSiteRules;
import com.cytelor.terrarealis.worldgen.landscape.SubterraneanPlan;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;
import com.mojang.datafixers.util.Either;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.levelgen.structure.structures.SwampHutStructure;
import net.minecraft.world.level.levelgen.structure.structures.WoodlandMansionStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Structure.class)
public abstract class SettlementStructuresMixin {
    /**
     * Runs before vanilla does any generation work, so setting an empty result here cancels the
     * search cheaply.
     */
    @Inject(method = "findValidGenerationPoint", at = @At("HEAD"), cancellable = true)
    private void reserveTownSites(Structure.GenerationContext context, CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        if (!terraRealis$active(context)) return;
        Structure self = (Structure) (Object) this;
        boolean habitation = terraRealis$habitation(self);
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        if (habitation) {
            WatershedAtlas.Column center = WatershedAtlas.of(context.seed()).sample(x, z);
            // Any single condition rejects: for example, a dry, warm column with ground at 612 is
            // refused because 612 exceeds 600.
            if (center.volcanic() || center.ground() > 600.0D || center.temperature() < -5.0D) {
                cir.setReturnValue(Optional.empty());
                return;
            }
            // Reject sites near the first cave of any surrounding 512-block cell.
            for (int dz = -1; dz <= 1; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    // Covers the 3×3 block of cells around the centre's cell; floorDiv rounds
                    // toward negative infinity, so x = −1 lands in cell −1 rather than 0.
                    SubterraneanPlan.Plan cave = SubterraneanPlan.at(
                        context.seed(),
                        Math.floorDiv(x, SubterraneanPlan.CELL) + dx,
                        Math.floorDiv(z, SubterraneanPlan.CELL) + dz
                    );
                    // empty() is tested before getFirst, and only the first cave of each cell is
                    // measured; a distance under 128 rejects.
                    if (!cave.empty() && cave.caves().getFirst().distance(x, z) < 128.0D) {
                        cir.setReturnValue(Optional.empty());
                        return;
                    }
                }
            }
        }
        // Applies to every active structure, habitation or not, using a square reaching 8 blocks
        // each way from the chunk centre.
        if (SettlementSeparation.conflicts(
            context.seed(),
            new SettlementSeparation.Bounds(x - 8, z - 8, x + 8, z + 8),
            terraRealis$buffer(self)
        )) cir.setReturnValue(Optional.empty());
    }

    /**
     * Only sees stubs vanilla actually produced, and checks the full laid-out piece list rather
     * than the centre alone.
     */
    @Inject(method = "findValidGenerationPoint", at = @At("RETURN"), cancellable = true)
    private void validateFullStructure(Structure.GenerationContext context, CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        if (cir.getReturnValue().isEmpty() || !terraRealis$active(context)) return;
        Structure self = (Structure) (Object) this;
        Structure.GenerationStub stub = cir.getReturnValue().get();
        StructurePiecesBuilder builder = stub.getPiecesBuilder();
        WatershedAtlas atlas = WatershedAtlas.of(context.seed());
        boolean habitation = terraRealis$habitation(self);
        int buffer = terraRealis$buffer(self);
        // The first failing piece rejects the whole structure.
        for (StructurePiece piece : builder.build().pieces()) {
            BoundingBox box = piece.getBoundingBox();
            SettlementSeparation.Bounds bounds = new SettlementSeparation.Bounds(box.minX(), box.minZ(), box.maxX(), box.maxZ());
            // Separation uses only the piece's XZ extent; its height plays no part.
            if (SettlementSeparation.conflicts(context.seed(), bounds, buffer)) {
                cir.setReturnValue(Optional.empty());
                return;
            }
            if (piece instanceof PoolElementStructurePiece pool && pool.getElement() instanceof SinglePoolElement single) {
                Identifier id = single.getTemplateLocation();
                // terra_realis templates outside ships/ take the template checks; ships/ pieces
                // and other namespaces fall through to the habitation terrain scan.
                if (id != null && id.getNamespace().equals("terra_realis") && !id.getPath().startsWith("ships/")) {
                    // The piece's minimum Y is passed as the base height the site is judged
                    // against.
                    if (!SettlementSeparation.templateSiteFits(atlas::sample, bounds, box.minY())) {
                        cir.setReturnValue(Optional.empty());
                        return;
                    }
                    // A missing template rejects the structure rather than silently skipping its
                    // door checks.
                    Optional<StructureTemplate> template = context.structureTemplateManager().get(id);
                    if (template.isEmpty()) {
                        cir.setReturnValue(Optional.empty());
                        return;
                    }
                    // Only rotation is set, and filterBlocks offsets by the piece position, so
                    // door positions and facings match the placed piece.
                    StructurePlaceSettings placement = new StructurePlaceSettings().setRotation(pool.getRotation());
                    // Each door type is a separate block, so every DoorBlock in the registry is
                    // filtered in turn.
                    for (Block block : BuiltInRegistries.BLOCK) {
                        if (!(block instanceof DoorBlock)) continue;
                        for (StructureTemplate.StructureBlockInfo door : template.get().filterBlocks(pool.getPosition(), placement, block)) {
                            // Each door occupies two blocks; testing only the lower half checks
                            // each door once, at its ground-level position.
                            if (door.state().getValue(DoorBlock.HALF) != DoubleBlockHalf.LOWER) continue;
                            Direction facing = door.state().getValue(DoorBlock.FACING);
                            // The facing is passed as a unit XZ step, for example NORTH gives (0,
                            // −1).
                            if (!SettlementSeparation.entranceFits(
                                atlas::sample,
                                door.pos().getX(),
                                door.pos().getZ(),
                                door.pos().getY(),
                                facing.getStepX(),
                                facing.getStepZ()
                            )) {
                                cir.setReturnValue(Optional.empty());
                                return;
                            }
                        }
                    }
                    // A template piece that passed skips the habitation terrain scan below.
                    continue;
                }
            }
            // Non-habitation pieces need only the separation check.
            if (!habitation) continue;
            double low = Double.POSITIVE_INFINITY;
            double high = Double.NEGATIVE_INFINITY;
            // Samples every column in the box, so cost grows with the footprint area.
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                for (int x = box.minX(); x <= box.maxX(); x++) {
                    WatershedAtlas.Column c = atlas.sample(x, z);
                    if (!SettlementSiteRules.dry(c)) {
                        cir.setReturnValue(Optional.empty());
                        return;
                    }
                    low = Math.min(low, c.ground());
                    high = Math.max(high, c.ground());
                }
            }
            // Example with minY 70: ground from 67 to 71 passes (spread 4, high within 75, low
            // within 65), while ground from 66 to 71 fails on a spread of 5.
            if (high - low > 4.0D || high > box.minY() + 5 || low < box.minY() - 5) {
                cir.setReturnValue(Optional.empty());
                return;
            }
        }
        // Wraps the validated builder directly, so the pieces checked here are the ones used
        // instead of being generated again.
        cir.setReturnValue(Optional.of(new Structure.GenerationStub(stub.position(), Either.right(builder))));
    }

    /**
     * Underground steps, other generators and inactive watershed terrain keep vanilla placement.
     */
    private boolean terraRealis$active(Structure.GenerationContext context) {
        return context.chunkGenerator() instanceof NoiseBasedChunkGenerator generator
            && WatershedTerrain.active(generator)
            && ((Structure) (Object) this).step() == GenerationStep.Decoration.SURFACE_STRUCTURES;
    }

    /**
     * Unkeyed start pools and non-jigsaw structures count as non-habitation.
     */
    private static boolean terraRealis$habitation(Structure self) {
        if (self instanceof JigsawStructure jigsaw) {
            Optional<ResourceKey<StructureTemplatePool>> key = jigsaw.getStartPool().unwrapKey();
            if (key.isEmpty()) return false;
            Identifier id = key.get().identifier();
            return (id.getNamespace().equals("minecraft") && id.getPath().startsWith("village/"))
                || (id.getNamespace().equals("terra_realis") && (
                    id.getPath().contains("homestead") || id.getPath().contains("village") || id.getPath().contains("city")
                ));
        }
        return false;
    }

    /**
     * Order matters: mansions, swamp huts, pillager_outpost/ pools in any namespace, and
     * non-habitations with spawn overrides get the hostile buffer before the habitation/surface
     * split.
     */
    private static int terraRealis$buffer(Structure self) {
        if (self instanceof WoodlandMansionStructure || self instanceof SwampHutStructure) return SettlementSeparation.HOSTILE_BUFFER;
        if (self instanceof JigsawStructure jigsaw) {
            Optional<ResourceKey<StructureTemplatePool>> key = jigsaw.getStartPool().unwrapKey();
            if (key.isPresent() && key.get().identifier().getPath().startsWith("pillager_outpost/")) return SettlementSeparation.HOSTILE_BUFFER;
        }
        if (!self.spawnOverrides().isEmpty() && !terraRealis$habitation(self)) return SettlementSeparation.HOSTILE_BUFFER;
        return terraRealis$habitation(self) ? SettlementSeparation.HABITATION_BUFFER : SettlementSeparation.SURFACE_BUFFER;
    }
}
