/*
 * Collects initialization tasks in a queue and runs each of them once when triggered, picking the
 * main-thread scope, a single-thread serial scope or the IO scope from each task's flags. An empty
 * marker file in the app cache directory links processes. The main process deletes it when it
 * first appends a task and creates it on trigger. Other processes poll for it every second and
 * trigger their own queue once it appears. Tasks appended after the trigger are queued but not
 * launched.
 */
package com.ss.android.evvidex.application

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingQueue
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class TCInitializeTrigger private constructor() {

    private val tasks = LinkedBlockingQueue<InitialTask>()

    /**
     * Set on the first trigger so later triggerInitial calls return before launching anything.
     */
    var triggered = false

    /**
     * Null until the first appendTask, which resolves it once and decides mMainProcess.
     */
    private var processName: String? = null

    private var mMainProcess = true

    private var mNoMainProcessTimer: Timer? = null

    private var mNoMainProcessTimerTask: TimerTask? = null

    private val mInitialUiScope by lazy {
        MainScope()
    }

    @ObsoleteCoroutinesApi
    private val mInitialSerialScope by lazy {
        CoroutineScope(newSingleThreadContext("tc_serial_initialize"))
    }

    private val mInitialParallelScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    fun appendTask(task: InitialTask) {
        val application = EvviDexApplication.instance()
        if (this.processName == null) {
            this.processName = EvviDexMethod.getCurrentProcessName(application)
            this.mMainProcess = this.processName == application.packageName
            // The main process clears a ready file left from an earlier run; it is written again
            // when initialization is triggered.
            if (this.mMainProcess && !this.triggered) {
                removeProcessReadyFile()
            }
        }
        if (!this.mMainProcess) {
            // One Timer and one polling task per non-main process, first run after one second and
            // then every second.
            if (this.mNoMainProcessTimer == null) {
                this.mNoMainProcessTimer = Timer()
            }
            if (this.mNoMainProcessTimerTask == null) {
                this.mNoMainProcessTimerTask = NoMainProcessTimerTask()
                this.mNoMainProcessTimer!!.scheduleAtFixedRate(this.mNoMainProcessTimerTask, 1000, 1000)
            }
        }
        // Removing before adding keeps a task queued only once and moves a re-appended task to the
        // tail.
        removeTask(task)
        tasks.add(task)
    }

    fun removeTask(task: InitialTask) {
        this.tasks.remove(task);
    }

    @ObsoleteCoroutinesApi
    fun triggerInitial() {

        // Written before the triggered check, so a repeat call still signals waiting processes.
        createProcessReadyFile()

        if (this.triggered) {
            return
        }
        this.triggered = true
        for (task in tasks) {
            // inMainThread is checked first, so a task with both flags runs on the main scope.
            val scope = when {
                task.inMainThread -> mInitialUiScope
                task.serial -> mInitialSerialScope
                else -> mInitialParallelScope
            }
            // launch returns at once, so tasks in different scopes can overlap. Only serial tasks
            // share one thread.
            scope.launch {
                task.execute()
            }
        }
    }

    // In non-main processes, waits until the main process has written the ready file
    inner class NoMainProcessTimerTask() :TimerTask() {
        @ObsoleteCoroutinesApi
        override fun run() {
            try {
                if (checkProcessReadyFile()) {
                    triggerInitial()
                    // Cancelling both stops the polling after the first success, so each process
                    // triggers from the timer only once.
                    this.cancel()
                    mNoMainProcessTimer?.cancel()
                }
            } catch (e: Throwable) {
                // Catching here keeps an exception from ending the Timer thread, so polling goes
                // on.
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val mMainProcessReadyToInitFileName = "mainProcessReadyToInit"

        fun createProcessReadyFile() {
            try {
                val file = File(EvviDexApplication.instance().cacheDir, mMainProcessReadyToInitFileName)
                if (!file.exists()) {
                    file.createNewFile()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        fun checkProcessReadyFile(): Boolean {
            return try {
                File(EvviDexApplication.instance().cacheDir, mMainProcessReadyToInitFileName).exists()
            } catch (e: Throwable) {
                e.printStackTrace()
                // Any error counts as not ready, so pollers simply try again on the next tick.
                false
            }
        }

        fun removeProcessReadyFile() {
            try {
                File(EvviDexApplication.instance().cacheDir, mMainProcessReadyToInitFileName).delete()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        val instance: TCInitializeTrigger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TCInitializeTrigger()
        }
    }
}
