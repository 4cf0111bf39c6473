/*
 * Keeps a GPU texture of cloud noise that is baked off the render thread and uploaded when done.
 * The caller must call update again and again with a command encoder. The first call creates the
 * texture and clears it, each new salt cancels any running bake and starts a new one on a single
 * daemon thread, and a finished bake is written into the texture. The caller then gets true and
 * can sample view(). close stops the worker and frees both GPU objects.
 */
package com.cytelor.terrarealis.client.gi;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.joml.Vector4f;
import org.slf4j.LoggerFactory;

final class CloudNoiseAtlas implements AutoCloseable{
    private GpuTexture texture;private GpuTextureView view;private final ExecutorService worker=Executors.newSingleThreadExecutor(r->{Thread t=new Thread(r,"TerraRealis-CloudNoise");t.setDaemon(true);return t;});
    private Future<ByteBuffer> pending;private long requested;private boolean requestedOnce,ready;
    boolean update(long salt,boolean requestNow,CommandEncoder commands) {
        // The texture is cleared to zero on creation so that sampling gives defined values before
        // any noise arrives.
        if(texture==null){texture=RenderSystem.getDevice().createTexture("Terra Realis periodic cloud noise",13,GpuFormat.R16_UNORM,CloudNoiseData.WIDTH,CloudNoiseData.HEIGHT,1,1);view=RenderSystem.getDevice().createTextureView(texture);commands.clearColorTexture(texture,new Vector4f());}
        // Nothing is baked or uploaded while requests are off, and the result is false even if
        // noise is already in the texture.
        if(!requestNow)return false;
        // requestedOnce makes the first request bake even when the salt is 0. A new salt resets
        // ready, so noise made for the old salt is not reported as current.
        if(!requestedOnce||requested!=salt){if(pending!=null)pending.cancel(true);requested=salt;requestedOnce=true;ready=false;pending=worker.submit(()->CloudNoiseData.bake(salt));}
        // pending is cleared whether the bake worked or failed. After a failure ready stays false
        // and nothing is resubmitted until the salt changes.
        if(pending!=null&&pending.isDone()){try{commands.writeToTexture(texture,pending.get(),0,0,0,0,CloudNoiseData.WIDTH,CloudNoiseData.HEIGHT);ready=true;}catch(InterruptedException e){Thread.currentThread().interrupt();}catch(ExecutionException|CancellationException e){LoggerFactory.getLogger("TerraRealisClouds").error("Cloud noise preparation failed; retaining procedural fallback",e);}pending=null;}
        return ready;
    }
    GpuTextureView view(){return view;}
    /**
     * The running bake is cancelled with interruption, which the bake loop checks once per slice.
     * The view is closed before its texture.
     */
    @Override public void close(){if(pending!=null)pending.cancel(true);worker.shutdownNow();if(view!=null)view.close();if(texture!=null)texture.close();}
}
