// Stand-in for Minecraft 26.3 (not the real code): why an entity is being created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, JOCKEY, EVENT, CONVERSION,
    REINFORCEMENT, TRIGGERED, BUCKET, SPAWN_ITEM_USE, COMMAND, DISPENSER, PATROL, TRIAL_SPAWNER, LOAD,
    DIMENSION_TRAVEL
}
