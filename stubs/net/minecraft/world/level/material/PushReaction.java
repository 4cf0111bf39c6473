// Stand-in for Minecraft 26.3 (not the real code): how a block reacts to a piston.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
