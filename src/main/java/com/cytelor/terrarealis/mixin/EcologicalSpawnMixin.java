/*
 * Adds an ecological veto in front of the game's spawn placement check. When checkSpawnRules
 * starts, EcologicalSpawnRules.allows gets the entity type, level, spawn reason and position. A
 * refusal sets the result to false and skips the check's own body. An approval leaves the ordinary
 * placement rules to decide.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.biotic.EcologicalSpawnRules;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Natural and chunk-generation spawns also pass the ecological spawn filter. */
@Mixin(SpawnPlacements.class)
public abstract class EcologicalSpawnMixin {
    @Inject(method = "checkSpawnRules", at = @At("HEAD"), cancellable = true)
    private static <T extends Entity> void ecologicalFilter(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason,
            BlockPos pos, RandomSource random, CallbackInfoReturnable<Boolean> cir) {
        // Only a refusal is forced here; when the filter allows, the original rules still run.
        if (!EcologicalSpawnRules.allows(type, level, reason, pos)) cir.setReturnValue(false);
    }
}
