// Stand-in for Minecraft 26.3 (not the real code): meshes a fluid block into quads (top with corner heights, bottom, open sides).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class FluidRenderer {
    /** Where meshing puts the quads: translucent (water) or solid (lava) layer of the section. */
    public interface Output {
        VertexConsumer getBuilder(boolean translucent);
    }

    /** Positions are relative to the section origin. */
    public void tesselate(BlockAndTintGetter level, BlockPos pos, Output output, BlockState blockState, FluidState fluidState) {
        Fluid type = fluidState.getType();
        boolean top = !type.isSame(level.getFluidState(pos.above()).getType()), bottom = open(level, type, pos.below());
        boolean[] sides = new boolean[6];
        boolean any = top || bottom;
        for (Direction d : Direction.Plane.HORIZONTAL) any |= sides[d.ordinal()] = open(level, type, pos.relative(d));
        if (!any) return;
        boolean lava = fluidState.is(FluidTags.LAVA);
        VertexConsumer out = output.getBuilder(!lava);
        // Every face gets this same colour here, whereas Minecraft's liquid renderer also darkens
        // the sides and bottom by directional shade.
        int color = lava ? 0xFFFFFFFF : 0xFF000000 | BiomeColors.getAverageWaterColor(level, pos);
        int light = LevelRenderer.getLightColor(level, pos);
        float x = pos.getX() & 15, y = pos.getY() & 15, z = pos.getZ() & 15;
        float h00 = corner(level, type, pos, 0, 0), h01 = corner(level, type, pos, 0, 1);
        float h11 = corner(level, type, pos, 1, 1), h10 = corner(level, type, pos, 1, 0);
        if (top) {
            // Texture coordinates here run from 0 to 1 across the face with no sprite lookup,
            // whereas Minecraft's liquid renderer maps them into the still or flowing fluid sprite
            // on the block atlas.
            vertex(out, x, y + h00, z, color, 0f, 0f, light, 0f, 1f, 0f);
            vertex(out, x, y + h01, z + 1, color, 0f, 1f, light, 0f, 1f, 0f);
            vertex(out, x + 1, y + h11, z + 1, color, 1f, 1f, light, 0f, 1f, 0f);
            vertex(out, x + 1, y + h10, z, color, 1f, 0f, light, 0f, 1f, 0f);
        }
        if (bottom) {
            vertex(out, x, y, z + 1, color, 0f, 1f, light, 0f, -1f, 0f);
            vertex(out, x, y, z, color, 0f, 0f, light, 0f, -1f, 0f);
            vertex(out, x + 1, y, z, color, 1f, 0f, light, 0f, -1f, 0f);
            vertex(out, x + 1, y, z + 1, color, 1f, 1f, light, 0f, -1f, 0f);
        }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!sides[d.ordinal()]) continue;
            // The side's two top corners (a then b, seen from outside) and their x/z.
            float ax, az, bx, bz, ha, hb;
            switch (d) {
                case NORTH -> { ax = x + 1; az = z; bx = x; bz = z; ha = h10; hb = h00; }
                case SOUTH -> { ax = x; az = z + 1; bx = x + 1; bz = z + 1; ha = h01; hb = h11; }
                case WEST -> { ax = x; az = z; bx = x; bz = z + 1; ha = h00; hb = h01; }
                default -> { ax = x + 1; az = z + 1; bx = x + 1; bz = z; ha = h11; hb = h10; }
            }
            float nx = d.getStepX(), nz = d.getStepZ();
            vertex(out, ax, y + ha, az, color, 0f, 1f - ha, light, nx, 0f, nz);
            vertex(out, bx, y + hb, bz, color, 1f, 1f - hb, light, nx, 0f, nz);
            vertex(out, bx, y, bz, color, 1f, 1f, light, nx, 0f, nz);
            vertex(out, ax, y, az, color, 0f, 1f, light, nx, 0f, nz);
        }
    }

    /** Surface height of {@code fluid} in the cell: 1 under the same fluid, its own height, else 0. */
    public float getHeight(BlockAndTintGetter level, Fluid fluid, BlockPos pos, BlockState state, FluidState fluidState) {
        if (!fluid.isSame(fluidState.getType())) return 0f;
        if (fluid.isSame(level.getFluidState(pos.above()).getType())) return 1f;
        return fluidState.getOwnHeight();
    }

    /** Mean height of the same-fluid cells around corner (dx, dz) of the block; 1 where one of them is covered. */
    private float corner(BlockAndTintGetter level, Fluid type, BlockPos pos, int dx, int dz) {
        float sum = 0f;
        int count = 0;
        for (int ox = dx - 1; ox <= dx; ox++) {
            for (int oz = dz - 1; oz <= dz; oz++) {
                BlockPos p = pos.offset(ox, 0, oz);
                BlockState state = level.getBlockState(p);
                float h = getHeight(level, type, p, state, state.getFluidState());
                if (h >= 1f) return 1f;
                if (type.isSame(state.getFluidState().getType())) {
                    sum += h;
                    count++;
                }
            }
        }
        return count == 0 ? 0f : sum / count;
    }

    private static boolean open(BlockAndTintGetter level, Fluid type, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return !type.isSame(state.getFluidState().getType()) && !state.isSolidRender();
    }

    private void vertex(VertexConsumer out, float x, float y, float z, int color, float u, float v, int light, float nx, float ny, float nz) {
        out.addVertex(x, y, z, color, u, v, 0, light, nx, ny, nz);
    }
}
