/*
 * Captures the liquid quads the game emits for each block cell, optionally reshapes the top
 * surface into a pool surface, and redraws the cached quads in a separate render pass. A
 * tessellator calls begin, feeds vertices and calls finish, which queues a Pending entry. extract
 * later checks that entry against the live level and moves it into a per-section Section map. draw
 * uploads any section whose revision changed and issues one indexed draw per visible section. A
 * global epoch and per-chunk epochs throw away captures that began before a reset or a chunk
 * unload.
 */
package com.cytelor.terrarealis.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class NativeLiquidSurfaceCache {
    /**
     * One cell's quads as flat floats, four per vertex (x, y, z, packed light stored as float
     * bits), plus the draw parameters; boundary and volume are set only when the pool rebuild
     * succeeded.
     */
    private record Mesh(float[] vertices, int color, boolean lava, float speed, double[] boundary, double volume) {}
    /**
     * Cells of one 16³ section, keyed by block position; the revision lets draw tell when its GPU
     * copy is stale.
     */
    private static final class Section {
        final Map<Long, Mesh> cells = new HashMap<>();
        long revision;
        /**
         * A null mesh removes the cell; the revision rises on every put, even when nothing was
         * stored, so a removal still forces a re-upload.
         */
        synchronized void put(long cell, Mesh mesh){if(mesh==null)cells.remove(cell);else cells.put(cell,mesh);revision++;}
        synchronized boolean contains(long cell){return cells.containsKey(cell);}
        synchronized int size(){return cells.size();}
        synchronized Mesh cell(long cell){return cells.get(cell);}
        synchronized long revision(){return revision;}
        /**
         * Copies the meshes and reads the revision under the same lock, so the uploaded data and
         * the revision it is tagged with always match.
         */
        synchronized Snapshot snapshot(){return new Snapshot(revision,List.copyOf(cells.values()),cells.size());}
    }
    private record Snapshot(long revision, List<Mesh> meshes, int cells) {}
    private record Uploaded(long revision, GpuBuffer vertices, int indices, int cells) {}
    /**
     * A finished capture waiting for extract; it keeps the topology and fractions seen at capture
     * time so they can be compared with the live world.
     */
    private record Pending(BlockPos pos,Mesh mesh,BlockState[] topology,double[] fractions,boolean lava,long world,long chunk,long region){}
    /**
     * Keyed by block position, so a newer capture of the same cell replaces an older one that has
     * not been extracted yet.
     */
    private static final Map<Long,Pending> pending=new ConcurrentHashMap<>();
    private static final Map<Long,Section> sections=new ConcurrentHashMap<>();
    /**
     * GPU buffers per section key, read and written only by draw, maintain and close; each
     * non-null buffer is closed when it is replaced or dropped.
     */
    private static final Map<Long,Uploaded> uploaded=new HashMap<>();
    /**
     * Per-chunk counter, raised on each unload; captures record the value at begin and are dropped
     * if it has moved since.
     */
    private static final Map<Long,Long> chunkEpoch=new ConcurrentHashMap<>();
    /**
     * Raised by reset; any capture or pending entry holding an older value is discarded.
     */
    private static final AtomicLong epoch=new AtomicLong();
    private static volatile long drawnFrames;
    private static volatile int renderedCells;
    public static boolean enabled(){return!ContinuousFluidRenderer.failed()&&TerraRealisConfig.get().superficieAcquaDinamica;}
    public static long drawnFrames(){return drawnFrames;}
    public static int renderedCells(){return renderedCells;}
    public static int cachedCells(){int count=0;for(Section s:sections.values())count+=s.size();return count;}
    public static boolean owns(BlockPos pos){Section s=sections.get(SectionPos.asLong(pos));return enabled()&&s!=null&&s.contains(pos.asLong());}
    /**
     * Returns a copy, so callers cannot change the cached boundary; null when the cell is absent
     * or its pool rebuild did not run.
     */
    public static double[] surfaceBoundary(BlockPos pos){var section=sections.get(SectionPos.asLong(pos));var mesh=section==null?null:section.cell(pos.asLong());return mesh==null||mesh.boundary()==null?null:mesh.boundary().clone();}
    public static double surfaceVolume(BlockPos pos){var section=sections.get(SectionPos.asLong(pos));var mesh=section==null?null:section.cell(pos.asLong());return mesh==null?Double.NaN:mesh.volume();}
    static boolean hasSurfaces(){return!sections.isEmpty();}
    /**
     * On unload, bumping the chunk's epoch invalidates captures already in flight for it, and
     * every cached section in that chunk column is dropped at any height.
     */
    public static void register(){ClientChunkEvents.CHUNK_UNLOAD.register((level,chunk)->{ChunkPos p=chunk.getPos();chunkEpoch.merge(p.pack(),1L,Long::sum);sections.keySet().removeIf(s->SectionPos.x(s)==p.x()&&SectionPos.z(s)==p.z());});}
    /**
     * Runs the validation half of the pipeline: pending captures become cached cells only if the
     * world still matches what was captured.
     */
    static void extract(ClientLevel level){
        sections.keySet().removeIf(s->!level.hasChunk(SectionPos.x(s),SectionPos.z(s)));
        var retrySections=new HashSet<Long>();
        // remove(key, value) claims only this exact entry; if a newer capture replaced it
        // meanwhile, the newer one stays queued for a later pass. Entries from an older epoch, an
        // unloaded chunk, or a cell the continuous renderer now handles are dropped.
        for(var entry:pending.entrySet()){var value=entry.getValue();if(!pending.remove(entry.getKey(),value))continue;BlockPos pos=value.pos();if(value.world()!=epoch.get()||value.region()!=chunkEpoch.getOrDefault(value.chunk(),0L)||!level.hasChunk(pos.getX()>>4,pos.getZ()>>4)||ContinuousFluidRenderer.replacesNative(pos))continue;
            // Compares all 27 captured neighbour states with the live level by reference; any
            // change means the mesh was built from a stale neighbourhood and is discarded.
            boolean valid=true;int i=0;for(int dx=-1;dx<=1;dx++)for(int dy=-1;dy<=1;dy++)for(int dz=-1;dz<=1;dz++)valid&=level.getBlockState(pos.offset(dx,dy,dz))==value.topology()[i++];if(!valid)continue;
            // If the corner volumes have changed since capture, the pool shape is stale, so the
            // cell is forgotten and its section is marked for rebuild, which produces a fresh
            // capture.
            if(value.fractions()!=null&&!Arrays.equals(value.fractions(),ContinuousFluidRenderer.cornerVolumeSnapshot(pos,value.lava(),nativeFractions(value.topology(),value.lava())))){forget(pos);retrySections.add(SectionPos.asLong(pos));continue;}
            // A capture with no quads clears the cell instead of storing an empty mesh, and a
            // Section is created only when there is something to store.
            var section=sections.get(SectionPos.asLong(pos));if(value.mesh()!=null){if(section==null)section=sections.computeIfAbsent(SectionPos.asLong(pos),ignored->new Section());section.put(pos.asLong(),value.mesh());}else if(section!=null)section.put(pos.asLong(),null);
        }
        // Requests a rebuild of each section that had stale fractions, together with its
        // neighbours.
        for(var section:retrySections)Minecraft.getInstance().levelExtractor.setSectionDirtyWithNeighbors(SectionPos.x(section),SectionPos.y(section),SectionPos.z(section));
    }
    /** Native fill fractions of the 3x3 horizontal neighbourhood at the origin's height; NaN where there is no still liquid of this kind. */
    private static double[] nativeFractions(BlockState[] topology,boolean lava){double[]result=new double[9];int i=0;for(int dx=-1;dx<=1;dx++)for(int dz=-1;dz<=1;dz++){BlockState state=topology[(dx+1)*9+3+dz+1];var fluid=state.getFluidState();result[i++]=state.isAir()?0:state.getBlock()instanceof LiquidBlock&&fluid.is(lava?FluidTags.LAVA:FluidTags.WATER)&&!fluid.getValue(FlowingFluid.FALLING)?fluid.getAmount()/8.0:Double.NaN;}return result;}
    /**
     * Clearing the chunk epochs is safe to combine with the world epoch bump, because captures
     * from before the bump already fail the world check.
     */
    static void reset(){epoch.incrementAndGet();pending.clear();sections.clear();chunkEpoch.clear();renderedCells=0;}
    /**
     * fractionsChanged forgets every cached or pending cell in the 3x3 horizontal ring around each
     * given position and returns the sections that lost cells, so the caller can rebuild them.
     */
    public static void forget(BlockPos pos){pending.remove(pos.asLong());var s=sections.get(SectionPos.asLong(pos));if(s!=null)s.put(pos.asLong(),null);}    static Set<Long> fractionsChanged(Collection<Long> positions){var dirty=new HashSet<Long>();for(long key:positions){BlockPos pos=BlockPos.of(key);for(int dx=-1;dx<=1;dx++)for(int dz=-1;dz<=1;dz++){BlockPos neighbour=pos.offset(dx,0,dz);long section=SectionPos.asLong(neighbour);var cached=sections.get(section);if((cached!=null&&cached.contains(neighbour.asLong()))||pending.containsKey(neighbour.asLong())){forget(neighbour);dirty.add(section);}}}return dirty;}
    /**
     * Any block change invalidates all 27 cells whose captured topology could include that block.
     */
    static void blockChanged(BlockPos pos){for(int dx=-1;dx<=1;dx++)for(int dy=-1;dy<=1;dy++)for(int dz=-1;dz<=1;dz++)forget(pos.offset(dx,dy,dz));}
    /**
     * Collects one cell's quads between begin and finish; the data array grows by doubling when
     * four more floats would not fit.
     */
    public static final class Capture {
        private final BlockPos pos;
        private final long worldEpoch, regionEpoch, chunk;
        private final int color;
        private final boolean lava;
        private final float speed;
        private final ContinuousFluidSurface.Pool pool;
        private final double[] fractions;
        /** 3x3x3 block neighbourhood snapshot taken when the capture begins. */
        private final BlockState[] topology = new BlockState[27];
        private float[] data = new float[96];
        private int size;
        /**
         * Snapshots the neighbourhood in dx, dy, dz order so index (dx+1)*9+(dy+1)*3+(dz+1)
         * addresses it, and records both epochs before any mesh data arrives. Flow speed is
         * tripled for falling liquid.
         */
        private Capture(BlockAndTintGetter level,BlockPos pos,FluidState fluid){this.pos=pos.immutable();int i=0;for(int dx=-1;dx<=1;dx++)for(int dy=-1;dy<=1;dy++)for(int dz=-1;dz<=1;dz++)topology[i++]=level.getBlockState(pos.offset(dx,dy,dz));worldEpoch=epoch.get();chunk=ChunkPos.pack(pos.getX()>>4,pos.getZ()>>4);regionEpoch=chunkEpoch.getOrDefault(chunk,0L);lava=fluid.is(FluidTags.LAVA);color=lava?0xFF8E26:BiomeColors.getAverageWaterColor(level,pos);speed=(float)fluid.getFlow(level,pos).length()*(fluid.getValue(FlowingFluid.FALLING)?3:1);
            // Index 10 is the block below, 13 the cell itself and 16 the block above. A pool is
            // built only for a liquid block resting on a sturdy face or a full liquid of the same
            // kind, not falling, with air above. Corner heights are ordered (0,0), (0,1), (1,1),
            // (1,0), the same order as the boundary indices used in rebuildPool.
            BlockState below=topology[10];boolean supported=below.isFaceSturdy(level,pos.below(),Direction.UP)||(below.getFluidState().is(lava?FluidTags.LAVA:FluidTags.WATER)&&below.getFluidState().getAmount()==8);if((topology[13].getBlock() instanceof LiquidBlock)&&supported&&!fluid.getValue(FlowingFluid.FALLING)&&topology[16].isAir()){fractions=ContinuousFluidRenderer.cornerVolumeSnapshot(pos,lava,nativeFractions(topology,lava));double[]h={corner(0,0),corner(0,1),corner(1,1),corner(1,0)};pool=ContinuousFluidSurface.pool(fractions[4],h,2.0);}else{pool=null;fractions=null;}}

        /** Reads the captured neighbourhood instead of the live world. */
        private BlockState sample(int dx,int dy,int dz){return topology[(dx+1)*9+(dy+1)*3+dz+1];}
        /**
         * Gathers the four cells that touch corner (x, z), e.g. corner (1,1) reads dx and dz from
         * 0 to 1. A full cell with a non-air block above pins the corner at 1; other blocks give
         * NaN for sharedCorner to handle.
         */
        private double corner(int x,int z){double[]values=new double[4];int i=0;for(int dx=x-1;dx<=x;dx++)for(int dz=z-1;dz<=z;dz++){BlockState state=sample(dx,0,dz);FluidState fs=state.getFluidState();double value=Double.NaN;if(state.isAir())value=0;else if(state.getBlock() instanceof LiquidBlock&&fs.is(lava?FluidTags.LAVA:FluidTags.WATER)&&!fs.getValue(FlowingFluid.FALLING)){value=fractions[(dx+1)*3+dz+1];if(value==1&&!sample(dx,1,dz).isAir())return 1;}values[i++]=value;}return ContinuousFluidSurface.sharedCorner(values[0],values[1],values[2],values[3]);}
        public void vertex(float x,float y,float z,int packedLight){if(size+4>data.length)data=Arrays.copyOf(data,data.length*2);data[size++]=x;data[size++]=y;data[size++]=z;data[size++]=Float.intBitsToFloat(packedLight);}
        /** Queues the captured mesh for the next extract, unless the world or chunk epoch changed meanwhile. */
        public void finish(){if(worldEpoch!=epoch.get()||regionEpoch!=chunkEpoch.getOrDefault(chunk,0L)||!enabled())return;if(ContinuousFluidRenderer.replacesNative(pos)){forget(pos);return;}if(size%16!=0)throw new IllegalStateException("Native fluid mesh must contain complete quads");
            // Quads must be whole (4 vertices × 4 floats = 16). A capture with no vertices queues
            // a null mesh, which later clears the cell.
            boolean rebuilt=pool!=null&&rebuildPool();pending.put(pos.asLong(),new Pending(pos,size==0?null:new Mesh(Arrays.copyOf(data,size),color,lava,speed,rebuilt?pool.boundary():null,rebuilt?pool.representedVolume():Double.NaN),topology,fractions,lava,worldEpoch,chunk,regionEpoch));}
        /** Replaces the top surface with the pool quads and clamps the remaining side quads to the pool boundary;
         * returns false when no top quad was captured. */
        private boolean rebuildPool(){float[]previous=Arrays.copyOf(data,size);int originalSize=size;boolean foundTop=false;float ox=pos.getX()&15,oy=pos.getY()&15,oz=pos.getZ()&15;int light=0xF000F0;
            // A quad counts as top when its two edge vectors span a horizontal area (non-zero y of
            // their cross product) and its first vertex is above the cell floor; the bottom face
            // at floor height fails the second test. Its light is reused for the pool quads.
            for(int q=0;q<originalSize;q+=16){float ax=previous[q+4]-previous[q],az=previous[q+6]-previous[q+2],bx=previous[q+8]-previous[q],bz=previous[q+10]-previous[q+2];if(Math.abs(az*bx-ax*bz)>1.0E-7&&previous[q+1]>oy+.01F){foundTop=true;light=Float.floatToRawIntBits(previous[q+3]);break;}}
            if(!foundTop)return false;size=0;
            // Rebuilds data from the copy: top quads are dropped, and the pool quads replace them
            // at the end.
            for(int q=0;q<originalSize;q+=16){float ax=previous[q+4]-previous[q],az=previous[q+6]-previous[q+2],bx=previous[q+8]-previous[q],bz=previous[q+10]-previous[q+2];boolean horizontal=Math.abs(az*bx-ax*bz)>1.0E-7&&previous[q+1]>oy+.01F;if(horizontal)continue;float minY=Float.POSITIVE_INFINITY,maxY=Float.NEGATIVE_INFINITY,meanX=0,meanZ=0;for(int k=q;k<q+16;k+=4){minY=Math.min(minY,previous[k+1]);maxY=Math.max(maxY,previous[k+1]);meanX+=previous[k]-ox;meanZ+=previous[k+2]-oz;}
                // meanX and meanZ hold sums over the four vertices, so a sum near 0 means all sit
                // on the west or north face and near 4 means the east or south face. A side quad
                // facing a still liquid of the same kind is hidden and dropped.
                if(maxY-minY>.001F){int dx=meanX<.01?-1:meanX>3.99?1:0,dz=meanZ<.01?-1:meanZ>3.99?1:0;BlockState neighbor=sample(dx,0,dz);FluidState neighborFluid=neighbor.getFluidState();if((dx!=0||dz!=0)&&neighbor.getBlock() instanceof LiquidBlock&&neighborFluid.is(lava?FluidTags.LAVA:FluidTags.WATER)&&!neighborFluid.getValue(FlowingFluid.FALLING))continue;}
                // Upper vertices of side quads are lowered to the pool boundary at their corner,
                // never below the quad's lowest vertex; flat quads are copied unchanged.
                for(int k=q;k<q+16;k+=4){float y=previous[k+1];if(maxY-minY>.001F&&y>minY+.001F){boolean east=previous[k]-ox>.5F,south=previous[k+2]-oz>.5F;int corner=east?south?2:3:south?1:0;y=(float)Math.max(minY,oy+pool.boundary()[corner]);}vertex(previous[k],y,previous[k+2],Float.floatToRawIntBits(previous[k+3]));}}
            for(double[][]quad:ContinuousFluidSurface.poolQuads(pool))for(double[]point:quad)vertex(ox+(float)point[0],oy+(float)point[1],oz+(float)point[2],light);return true;}
    }
    /**
     * Starts a capture; the caller must call finish after its vertex calls, or nothing is queued.
     */
    public static Capture begin(BlockAndTintGetter level, BlockPos pos, FluidState fluid){return new Capture(level,pos,fluid);}

    /**
     * Builds a quad buffer with one flat normal per quad, and an upward normal for degenerate
     * quads. For water, V stores light as -16-block-sky/16, e.g. block 5 and sky 15 give -21.9375;
     * lava stores its speed. Water alpha is 0.5+0.1*speed with speed clamped to 0..4, e.g. speed 2
     * gives 0.7. Index count is six per quad. An empty snapshot still records its revision with a
     * null buffer, so it is not rebuilt every frame.
     */
    private static Uploaded upload(RenderPipeline pipeline,Snapshot snapshot){int vertexCount=0;for(Mesh mesh:snapshot.meshes())vertexCount+=mesh.vertices().length/4;if(vertexCount==0)return new Uploaded(snapshot.revision(),null,0,0);VertexFormat format=pipeline.getVertexFormatBinding(0);try(ByteBufferBuilder memory=new ByteBufferBuilder(Math.max(256,vertexCount*format.getVertexSize()))){BufferBuilder builder=new BufferBuilder(memory,PrimitiveTopology.QUADS,format);for(Mesh mesh:snapshot.meshes()){float[]data=mesh.vertices();for(int q=0;q<data.length;q+=16){float ax=data[q+4]-data[q],ay=data[q+5]-data[q+1],az=data[q+6]-data[q+2],bx=data[q+8]-data[q],by=data[q+9]-data[q+1],bz=data[q+10]-data[q+2],nx=ay*bz-az*by,ny=az*bx-ax*bz,nz=ax*by-ay*bx,len=(float)Math.sqrt(nx*nx+ny*ny+nz*nz);if(len>1.0E-7F){nx/=len;ny/=len;nz/=len;}else{nx=0;ny=1;nz=0;}for(int i=q;i<q+16;i+=4){int light=Float.floatToRawIntBits(data[i+3]);int block=(light>>4)&15,sky=(light>>20)&15;float motion=mesh.lava()?mesh.speed():-16f-block-sky/16f;builder.addVertex(data[i],data[i+1],data[i+2]).setUv(-1,motion).setColor(((mesh.color()>>16)&255)/255f,((mesh.color()>>8)&255)/255f,(mesh.color()&255)/255f,mesh.lava()?1f:0.5F+0.1F*Math.clamp(mesh.speed(),0F,4F)).setNormal(nx,ny,nz);}}}try(MeshData mesh=builder.buildOrThrow()){GpuBuffer gpu=RenderSystem.getDevice().createBuffer(()->"Terra Realis cached native liquid faces",32,mesh.vertexBuffer());return new Uploaded(snapshot.revision(),gpu,vertexCount/4*6,snapshot.cells());}}}
    /**
     * Culls sections against the frustum and sorts them farthest first, since this pass blends
     * translucent faces. Stale uploads are rebuilt before drawing, and the old buffer is closed
     * only after the new one is stored. One shared sequential index buffer is sized for the
     * largest section. Each section gets a transform that offsets it from the camera, and the
     * camera position is passed modulo 4096. maintain releases buffers of sections that no longer
     * exist.
     */
    static void draw(GameRenderer renderer,LevelRenderState state,RenderPipeline pipeline,CompiledRenderPipeline compiled,WaterOpticsPass optics,float daylight){maintain();Vec3 camera=state.cameraRenderState.pos;Frustum frustum=state.cameraRenderState.cullFrustum;List<Long>visible=new ArrayList<>();for(long key:sections.keySet()){int x=SectionPos.x(key)<<4,y=SectionPos.y(key)<<4,z=SectionPos.z(key)<<4;if(frustum==null||frustum.isVisible(new AABB(x,y,z,x+16,y+16,z+16)))visible.add(key);}visible.sort(Comparator.comparingDouble(key->{double dx=(SectionPos.x(key)<<4)+8-camera.x,dy=(SectionPos.y(key)<<4)+8-camera.y,dz=(SectionPos.z(key)<<4)+8-camera.z;return-(dx*dx+dy*dy+dz*dz);}));Map<Long,GpuBufferSlice>transforms=new HashMap<>();int maximumIndices=0;for(long key:visible){Section section=sections.get(key);if(section==null)continue;Uploaded old=uploaded.get(key);if(old==null||old.revision()!=section.revision()){uploaded.put(key,upload(pipeline,section.snapshot()));if(old!=null&&old.vertices()!=null)old.vertices().close();}Uploaded gpu=uploaded.get(key);if(gpu.indices()==0)continue;maximumIndices=Math.max(maximumIndices,gpu.indices());Matrix4f offset=new Matrix4f().translation((float)((SectionPos.x(key)<<4)-camera.x),(float)((SectionPos.y(key)<<4)-camera.y),(float)((SectionPos.z(key)<<4)-camera.z));transforms.put(key,RenderSystem.getDynamicUniforms().writeTransform(new Matrix4f(state.cameraRenderState.viewRotationMatrix),new Vector4f(1,1,1,daylight),new Vector3f((float)(camera.x%4096.0),(float)(camera.y%4096.0),(float)(camera.z%4096.0)),offset));}renderedCells=0;if(maximumIndices==0)return;var indices=RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);var indexBuffer=indices.getBuffer(maximumIndices);RenderTarget target=renderer.mainRenderTarget();int count=0;try(RenderPass pass=RenderSystem.getDevice().createCommandEncoder().createRenderPass(()->"Terra Realis existing river and ocean optics",target.getColorTextureView(),Optional.empty(),target.getDepthTextureView(),OptionalDouble.empty())){pass.setPipeline(compiled);RenderSystem.bindDefaultUniforms(pass);optics.bind(pass);pass.setIndexBuffer(indexBuffer,indices.type());for(long key:visible){Uploaded gpu=uploaded.get(key);GpuBufferSlice transform=transforms.get(key);if(gpu==null||gpu.indices()==0||transform==null)continue;pass.setUniform("DynamicTransforms",transform);pass.setVertexBuffer(0,gpu.vertices().slice());pass.drawIndexed(gpu.indices(),1,0,0,0);count+=gpu.cells();}}renderedCells=count;if(count>0)drawnFrames++;}    static void maintain(){var entries=uploaded.entrySet().iterator();while(entries.hasNext()){var e=entries.next();if(!sections.containsKey(e.getKey())){if(e.getValue().vertices()!=null)e.getValue().vertices().close();entries.remove();}}}
    /**
     * Frees every GPU buffer and empties the upload map; the cached meshes stay, so the next draw
     * uploads them again.
     */
    static void close(){for(Uploaded gpu:uploaded.values())if(gpu.vertices()!=null)gpu.vertices().close();uploaded.clear();}
    private NativeLiquidSurfaceCache(){}
}
