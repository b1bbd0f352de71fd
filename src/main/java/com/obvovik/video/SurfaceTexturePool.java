/*
 * Keeps a static view-id-keyed pool of SurfaceTextures created on the calling thread's GL context
 * and registered with native code through getSurfaceTexture. createInstances fills the pool once,
 * and callers get only view-id snapshots. replaceSurfaceTexture and releaseAll work on the same
 * map, so createInstances must run before replaceSurfaceTexture.
 */
package com.obvovik.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SurfaceTexturePool {
 
    private static SparseArray<SurfaceTextureInfo> surfaces;
    
    /**
     * Returns null when size is zero or negative. The first call builds size entries, and later
     * calls return snapshots of the existing entries whatever size is passed.
     */
    public synchronized static List<SurfaceTextureSnapshot> createInstances(int size){
        if(size <=0)return null;
        List<SurfaceTextureSnapshot> list = new ArrayList<>(size);
        
        if(surfaces != null){
            for(int i=0; i<surfaces.size(); i++)
                list.add(new SurfaceTextureSnapshot(surfaces.valueAt(i)));
            return list;
        }
        
        SurfaceTextureHandler.LOG.info("createInstance: " + size);
        surfaces = new SparseArray<>(size); 
        // viewId is incremented before use, so size 3 gives ids 10001, 10002 and 10003.
        for(int i=0, viewId = 10000; i<size; i++){
            viewId++;
            SurfaceTextureInfo video = new SurfaceTextureInfo(viewId);
            initSurfaceTexture(video);
            int nativeName = SurfaceTextureHandler.getSurfaceTexture(viewId, video.surface);
            video.nativeId = nativeName;
            SurfaceTextureSnapshot stexture = new SurfaceTextureSnapshot(video); 
            list.add(stexture);
            surfaces.append(viewId, video);
        }
        return list;
    }

    public static SurfaceTextureInfo getInfo(int id){
        if(null == surfaces)
            return null;
        return surfaces.get(id);
    }
    
    /** 
     * Releases the given texture and registers a new one for the view;
     * does nothing unless surfaceDestroyed is true.
     */
    public static void replaceSurfaceTexture(int viewId, SurfaceTexture surfaceTexture, boolean  surfaceDestroyed){
        // A negative id or a surface that was not destroyed leaves the pool unchanged.
        if(viewId < 0)return;
        if(!surfaceDestroyed)return;
        if(surfaceTexture != null){
            // If releasing the old texture fails, the error is logged and a new texture is still
            // created.
            try{
                surfaceTexture.release();
            }catch(Exception e){
                SurfaceTextureHandler.LOG.severe(Log.getStackTraceString(e));
            }
        }
        SurfaceTextureInfo video = new SurfaceTextureInfo(viewId);
        initSurfaceTexture(video);
        
        int nativeName = SurfaceTextureHandler.getSurfaceTexture(viewId, video.surface);
        video.nativeId = nativeName;
        surfaces.remove(viewId);
        surfaces.put(viewId, video);
    }
    
    /**
     * surfaces stays non-null but empty, so a later createInstances returns an empty list.
     */
    public static void releaseAll(){
        if(surfaces==null)return;
        for(int i=0; i<surfaces.size(); i++)
            surfaces.valueAt(i).release();
        surfaces.clear();
    }
    
    /**
     * glGenTextures needs a current GL context on the calling thread.
     */
    private static void initSurfaceTexture(SurfaceTextureInfo surfaceInfo){
        final int[] mOESTextureId = new int[1]; 
        
        GLES20.glGenTextures(1, mOESTextureId, 0); 
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f); 

        SurfaceTexture  surfaceTexture = new SurfaceTexture(mOESTextureId[0]);
        // The texture is detached from the current context, so it can be attached to another
        // context later.
        surfaceTexture.detachFromGLContext();
        surfaceInfo.surface = surfaceTexture;
        surfaceInfo.textureId = mOESTextureId[0];
    }
}
