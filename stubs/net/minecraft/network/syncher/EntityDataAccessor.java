// Stand-in for Minecraft 26.3 (not the real code): a numbered slot of synched entity data.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
