// Stand-in for Minecraft 26.3 (not the real code): a block view that chunk meshing reads (the client level is one).
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}
