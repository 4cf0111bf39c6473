// Stand-in for Minecraft 26.3 (not the real code): the serializers the mod's entity data uses.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>("byte", v -> v);
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>("int", v -> v);
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>("float", v -> v);
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>("boolean", v -> v);

    private EntityDataSerializers() {
    }
}
