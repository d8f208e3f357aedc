/*
 * Downloads one URL to a file on AsyncTask's background thread and reports to a
 * FileDownLoadListener on the main thread. doInBackground streams the response in 1024-byte
 * chunks. Through publishProgress it sends the content length first and then each chunk's size,
 * and onProgressUpdate routes these by tag to onStart or onProgressUpdate. The Int result code
 * from doInBackground is mapped to onSuccess or onFailed in onPostExecute, and cancel() is
 * reported through onCancelled. Every callback is skipped while mListener is null.
 */
package com.ss.android.evvidex.common.service

import android.os.AsyncTask
import com.ss.android.evvidex.common.app.TestingEnvManager
import java.io.BufferedInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class DownLoadAsyncTask : AsyncTask<String, Int, Int>() {
    /**
     * Result codes returned by doInBackground and matched in onPostExecute.
     */
    private val FAILED = 1
    private val SUCCESS = 0
    private val CANCELLED = 2

    /**
     * Tags sent as the first progress value, telling onProgressUpdate whether the second value is
     * the total length or a chunk size.
     */
    private val PROGRESS_MAX = 1
    private val UPDATE = 2

    var mListener: FileDownLoadListener? = null

    fun setFileDownLoadListener(listener: FileDownLoadListener) {
        mListener = listener
    }

    override fun onPreExecute() {
        super.onPreExecute()
        if (mListener != null)
            // Before the background work starts, the listener gets a progress update of 1 on the
            // main thread.
            mListener!!.onProgressUpdate(1)
    }

    override fun doInBackground(vararg params: String): Int {
        // params comes from the execute() call: params[0] is the url, params[1] is path to save file.
        if (params.size >= 2) {
            try {
                val downloadUrl = URL(params[0])
                val connection = downloadUrl.openConnection()
                connection.connect()

                // contentLength is -1 when the server sends no length, and that value reaches
                // onStart unchanged.
                val totalLength = connection.contentLength
                publishProgress(PROGRESS_MAX, totalLength)

                val inputStream = BufferedInputStream(connection.getInputStream())
                val outputStream = FileOutputStream(params[1])
                var len = 0
                val bytes = ByteArray(1024)
                var count: Int
                // The cancel flag is checked before each read, so cancel() stops the copy after at
                // most one more chunk and the method returns CANCELLED.
                while (len != -1 && !this.isCancelled()) {
                    count = inputStream.read(bytes)
                    if (count != -1) {
                        outputStream.write(bytes, 0, count)
                        outputStream.flush()
                        // Each update carries only this chunk's byte count, not a running total,
                        // so a listener must add them up, e.g. reads of 1024, 1024 and 452 give
                        // 2500 bytes.
                        publishProgress(UPDATE, count)
                        if (TestingEnvManager.isTestingEnvEnable()) {
                            // In the testing environment each chunk waits 30 ms, so a 100-chunk
                            // file takes at least 3 seconds.
                            Thread.sleep(30)
                        }
                    }
                    len = count
                }
                outputStream.close()
                inputStream.close()

                return if (this.isCancelled()) CANCELLED else SUCCESS
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return FAILED
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        if (values.size >= 2) {
            // A null in either slot drops the update.
            val type :Int = values[0] ?: return
            val count:Int = values[1] ?: return
            if(type == PROGRESS_MAX) {
                if (mListener != null)
                    mListener!!.onStart(count)
            } else if(type== UPDATE) {
                if (mListener != null) {
                    mListener!!.onProgressUpdate(count)
                }
            }
        }
    }

    /**
     * After cancel(), AsyncTask calls onCancelled on the main thread in place of onPostExecute.
     */
    override fun onCancelled() {
        super.onCancelled()
        if (mListener != null)
            mListener!!.onCanceled()
    }

    override fun onPostExecute(result: Int?) {
        super.onPostExecute(result)
        if (mListener != null) {
            if (result != null&& result == SUCCESS) {
                mListener!!.onSuccess()

            } else if (result == FAILED) {
                mListener!!.onFailed()
            } else if (result == CANCELLED) {
                mListener!!.onCanceled()
            }
        }
    }

    interface FileDownLoadListener {
        /**
         * 开始下载
         * @param fileLength 下载文件大小
         */
        fun onStart(fileLength: Int)

        /**
         * 下载进度更新
         * @param fileLength 本次下载大小
         */
        fun onProgressUpdate(fileLength: Int)

        /**
         * 下载成功
         */
        fun onSuccess()

        /**
         * 下载失败
         */
        fun onFailed()

        /**
         * 取消下载
         */
        fun onCanceled()
    }
}
