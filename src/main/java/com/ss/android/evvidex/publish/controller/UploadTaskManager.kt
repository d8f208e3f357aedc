package com.ss.android.evvidex.publish.controller

import android.content.Context
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.publish.model.PublishPicBlogCacheModel
import java.io.File
import java.util.LinkedList

/**
 * Runs photo-blog upload tasks one at a time, in the order they are added. A task reports back
 * with notifyPrevTaskFinished or notifyPrevTaskFailed, and the next one starts.
 *
 * A failed task is kept as JSON in FAILED_TASK_ENTITY_DIR, one file per blog, named after the
 * blog's compressed folder; that folder lies under FAILED_TASK_ROOT_DIR.
 */
class UploadTaskManager private constructor() {
    private val mWaitingTasks = LinkedList<PhotoBlogUploadTask>()
    private var mRunningTask: PhotoBlogUploadTask? = null

    /**
     * A task equal to the running or a waiting one (same folder) is not queued twice.
     */
    fun add(task: PhotoBlogUploadTask) {
        val start = synchronized(this) {
            if (task == mRunningTask || mWaitingTasks.contains(task)) return
            mWaitingTasks.add(task)
            mRunningTask == null
        }
        if (start) startNext()
    }

    fun notifyPrevTaskFinished() {
        startNext()
    }

    fun notifyPrevTaskFailed() {
        startNext()
    }

    private fun startNext() {
        val next = synchronized(this) {
            mRunningTask = mWaitingTasks.poll()
            mRunningTask
        }
        next?.execute()
    }

    companion object {
        val inst: UploadTaskManager by lazy { UploadTaskManager() }

        val FAILED_TASK_ROOT_DIR: String by lazy {
            File(EvviDexApplication.instance().filesDir, "upload_task").absolutePath
        }

        val FAILED_TASK_ENTITY_DIR: String by lazy {
            FAILED_TASK_ROOT_DIR + File.separator + "entity"
        }

        @JvmStatic
        fun getUploadTaskManager(): UploadTaskManager = inst

        @JvmStatic
        fun cacheFailPhotoUploadTask(model: PublishPicBlogCacheModel) {
            val name = model.picBlog?.compressedDirName ?: return
            FileUtil.writeFile(FAILED_TASK_ENTITY_DIR, name, model.toJson())
        }

        /**
         * The first cached failed task, or null when there is none or it cannot be read.
         */
        @JvmStatic
        fun checkFailPhotoUploadTask(): PublishPicBlogCacheModel? {
            for (file in cachedTaskFiles()) {
                val json = FileUtil.readFile(file.absolutePath) ?: continue
                val model = try {
                    PublishPicBlogCacheModel.fromJson(json)
                } catch (e: Exception) {
                    null
                }
                if (model?.picBlog != null) return model
            }
            return null
        }

        /**
         * Rebuilds a task for every cached failed blog that can still be read.
         */
        @JvmStatic
        fun getFailPhotoUploadTask(context: Context, referer: String?): ArrayList<PhotoBlogUploadTask> {
            val tasks = ArrayList<PhotoBlogUploadTask>()
            for (file in cachedTaskFiles()) {
                val task = PhotoBlogUploadTask(context, FAILED_TASK_ROOT_DIR + File.separator + file.name,
                        file.absolutePath, referer ?: "")
                if (task.mBlogEntity != null) tasks.add(task)
            }
            return tasks
        }

        @JvmStatic
        fun deleteFailCacheFile(path: String) {
            FileUtil.deleteFile(path)
        }

        /**
         * Without a folder, every cached failed task is dropped.
         */
        @JvmStatic
        @JvmOverloads
        fun deleteDir(dir: String = FAILED_TASK_ENTITY_DIR) {
            FileUtil.deleteFolderFile(dir, dir != FAILED_TASK_ENTITY_DIR)
        }

        private fun cachedTaskFiles(): List<File> {
            return File(FAILED_TASK_ENTITY_DIR).listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() }
                    ?: emptyList()
        }
    }
}
