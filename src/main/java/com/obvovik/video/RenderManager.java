/*
 * Runs one shared background loop that calls each registered RenderListener about every 66 ms.
 * addRenderListener starts a RenderThread when none is running, and the thread exits once the
 * listener list is empty. The list, the running flag and renderSeq are changed only under lock, so
 * a listener that is added is never left without a loop.
 */
package com.obvovik.video;

import android.util.Log;

import com.obvovik.log.Loggers;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class RenderManager {

    
    private static final Logger LOG = Loggers.getLogger("OpenGLRenderManager");
    
    private static List<RenderListener> listeners = new ArrayList<>();
    
    private static final Object lock = new Object();
    private volatile static boolean running = false;
    /**
     * Works out to about 15 frames per second; the sleep follows each frame's callbacks, so the
     * real period is 66 ms plus render time.
     */
    private static final int frameIntervalMs = 66;
    
    public static void removeRenderListener(RenderListener listener) {
        synchronized(lock){
            if(listeners.remove(listener)){
                LOG.info("removeRenderListener: " + listener.hashCode()+", size=" + listeners.size());
            }
        }
    }
    
    /**
     * A listener that is already registered is ignored, so it is called only once per frame.
     */
    public static void addRenderListener(RenderListener listener) { 
        synchronized(lock){
            if(listeners.contains(listener)){
                return;
            } 
            listeners.add(listener);
            LOG.info("addRenderListener: " + listener.hashCode() +", size=" + listeners.size());
            if(!running){
                running = true;
                new RenderThread().start();
            }
        }
    }
    
    // Calls every listener once per frame interval until no listener is left.
    private static class RenderThread extends Thread {

        /**
         * Listeners run while lock is held, so add and remove calls from other threads wait for
         * the current frame to finish. A RuntimeException is logged so the other listeners still
         * run, and an interrupted sleep is logged and the loop goes on.
         */
        @Override
        public void run() {
            while(true){
                synchronized(lock){
                    if(listeners.isEmpty()){
                        running = false;
                        renderSeq = 0;
                        return;
                    } 

                    for(RenderListener l:listeners){
                        try {
                            l.onRender();
                        } catch (RuntimeException e) {
                            LOG.severe(Log.getStackTraceString(e));
                        }
                    }
                    // At 66 ms per frame, 75 frames is roughly 5 seconds between log lines.
                    if(renderSeq%75==0)
                        LOG.info("render: seq=" + renderSeq +", size=" + listeners.size());
                    renderSeq += 1;
                }

                try {
                    Thread.sleep(frameIntervalMs);
                } catch (InterruptedException e) {
                    LOG.severe(Log.getStackTraceString(e));
                }
            } 
        }
        
    }
    
    private static volatile int renderSeq = 0;
 
    public interface RenderListener{ 
        void onRender();
    }
}
