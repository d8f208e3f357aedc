/*
 * A lazily created, process-wide wrapper around one single-thread executor, so submitted Runnables
 * run one after another in submit order.
 */
package com.ss.android.crash.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TTExcutor {
    private static ExecutorService sExecutorService;
    private static volatile TTExcutor sTTExcutor;

    public static TTExcutor getInstance(){
        // Double-checked locking: the volatile instance field makes the second null check see a
        // fully built object.
        if(sTTExcutor == null){
            synchronized(TTExcutor.class){
                if(sTTExcutor == null)
                    sTTExcutor = new TTExcutor();
            }
        }
        return sTTExcutor;
    }
    private TTExcutor(){
        sExecutorService = Executors.newSingleThreadExecutor();
    }
    public void executorTask(Runnable runnable){
        if(sExecutorService != null){
            sExecutorService.submit(runnable);
        }
    }

    public void executorShutDown(){
        if(sExecutorService == null || sExecutorService.isShutdown())
            return;

        sExecutorService.shutdown();
        // Once this is null, executorTask drops every later task. Because getInstance keeps
        // returning this instance, the executor is not rebuilt, and serviceIsTermited reports true
        // at once without waiting for queued tasks.
        sExecutorService = null;
    }

    public boolean serviceIsShutDown(){
        return sExecutorService == null ? true : sExecutorService.isShutdown();
    }
    public boolean serviceIsTermited(){
        if(sExecutorService != null){
            return sExecutorService.isTerminated();
        }
        return true;
    }
}
