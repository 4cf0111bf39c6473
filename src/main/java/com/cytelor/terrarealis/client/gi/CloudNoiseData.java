/*
 * Bakes hashed 16-bit noise for a 64³ tile and a 16³ tile into one flat 2D atlas in a direct
 * buffer in native byte order. Each z slice is a square cell with a one-texel wrapped border on
 * every side, and the cells are laid out in a grid.
 */
package com.cytelor.terrarealis.client.gi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CancellationException;

/** Hashed 16-bit noise tiles (64^3 and 16^3, one wrapped border texel) packed into one atlas. */
public final class CloudNoiseData {
    /**
     * 528 is 8 cells of 66 across. 600 adds 4 rows of 18-texel cells for the small tile below row
     * 528.
     */
    public static final int WIDTH=528,HEIGHT=600;
    public static ByteBuffer bake(long salt){
        ByteBuffer bytes=ByteBuffer.allocateDirect(WIDTH*HEIGHT*2).order(ByteOrder.nativeOrder());
        for(int size:new int[]{64,16}){
            int padded=size+2, columns=size==64?8:4, origin=size==64?0:528;
            for(int z=0;z<size;z++){
                // This lets a cancelled Future from CloudNoiseAtlas stop the bake between slices.
                if(Thread.currentThread().isInterrupted())throw new CancellationException();
                for(int y=0;y<padded;y++)for(int x=0;x<padded;x++){
                    // Border texels wrap: x = 0 reads texel size-1 and x = padded-1 reads texel 0,
                    // so bilinear sampling tiles without seams.
                    int sx=Math.floorMod(x-1,size),sy=Math.floorMod(y-1,size);
                    // Both halves of the salt are mixed in, the high half hashed first.
                    int h=hash(sx*-1918454973^sy*-669632447^z*-887442657^(int)salt^hash((int)(salt>>>32)));
                    // top 24 hash bits scaled to the 16-bit range
                    int data=(int)Math.round((h>>>8)*0.0039061903953552246);
                    // For z = 9 of the 64 tile, the cell sits at row offset 66 and column offset
                    // 66. The index is doubled because each texel takes two bytes.
                    bytes.putShort(((origin+z/columns*padded+y)*WIDTH+z%columns*padded+x)*2,(short)data);
                }
            }
        }
        return bytes;
    }
    private static int hash(int x){x^=x>>>16;x*=0x7feb352d;x^=x>>>15;x*=0x846ca68b;return x^(x>>>16);}
    private CloudNoiseData(){}
}
