// Stand-in for Minecraft 26.3 (not the real code): the owner told about synched data changes.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
