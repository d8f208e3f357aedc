/*
 * Copies the bundled "smash" asset tree into app storage once, builds paths inside it, and names
 * cached URL resources. copySmashFileFromAssets checks the shared SmashConsts.mSmashCopySuccess
 * flag (1 done, 2 running, 0 failed). It runs the recursive copyAssetsToDst on the io scheduler
 * and records the result on the main thread. Subclasses reuse getFileNameForUrl and the lazy
 * directory getters.
 */
package com.ss.android.evvidex.smash.utils

import android.text.TextUtils

import com.ss.android.evvidex.common.app.AppStorageManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.smash.ndk.SmashConsts

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @desc Smash文件处理
 * @see SkyAnimationFileUtils
 * @see WaterColorFileUtils
 */
open class SmashFileUtils {
    val mSkyAnimationFileName = "smash"
    val mExampleFileDirName = "example"

    // 动画资源copy到本地的储存路径
    var smashFileDirPath = ""
        get() {
            // Resolved on first read and kept, so later reads skip AppStorageManager.
            if (TextUtils.isEmpty(field)) field = AppStorageManager.getSmashFileDir().absolutePath
            return field
        }

    // 由url的hashCode生成文件名
    fun getFileNameForUrl(url: String?): String {
        // A null URL hashes as 0 and yields "0". Equal URLs always get the same name, but
        // different URLs can collide.
        return Math.abs(url?.hashCode() ?: 0).toString()
    }

    // copy到本地文件储存路径
    fun copySmashFileFromAssets() {
        // 文件已经成功copy或正在复制时不再复制
        val file = File(smashFileDirPath)
        // A finished copy counts only while the folder still exists, so a deleted folder triggers
        // a fresh copy.
        if (file.exists() && SmashConsts.mSmashCopySuccess == 1) {
            return
        }
        if (SmashConsts.mSmashCopySuccess == 2) {
            return
        }
        // Set to running before the async work starts, so a second call made meanwhile returns at
        // the check above.
        SmashConsts.mSmashCopySuccess = 2
        // Any error in the chain resets the flag to 0, so a later call retries the copy.
        Observable.just(smashFileDirPath).map { _ ->
            var isSuccess = copyAssetsToDst(mSkyAnimationFileName, smashFileDirPath)

            return@map isSuccess
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({isSuccess->
            if (isSuccess) {
                SmashConsts.mSmashCopySuccess = 1
            } else {
                SmashConsts.mSmashCopySuccess = 0
            }
            LogUtil.d("#### Smash mSmashCopySuccess = $isSuccess")
        }, {
            SmashConsts.mSmashCopySuccess = 0
        }, {})
    }

    /**
     * Joins the relative path onto the smash folder without checking that it exists; returns "" if
     * the folder path is empty.
     */
    fun getSmashFileDirPath(filePath: String): String {
        val dirPath = smashFileDirPath
        return if (!TextUtils.isEmpty(dirPath)) {
            "$dirPath${File.separator}$filePath"
        } else ""
    }

    // 复制文件夹
    private fun copyAssetsToDst(srcPath: String, dstPath: String): Boolean {
        try {
            val fileNames: Array<String>? = EvviDexAppContext.context.assets.list(srcPath)//获取assets目录下的所有文件及目录名
            // A non-empty asset list means a directory, so each child is copied in turn; a null or
            // empty list is opened as a single file.
            if (fileNames != null && fileNames.isNotEmpty()) {//如果是目录
                val file = File(dstPath)
                if (!file.exists()) file.mkdirs()//如果文件夹不存在，则创建
                for (fileName in fileNames) {
                    if (srcPath.isNotEmpty()) {
                        if (!copyAssetsToDst(srcPath + File.separator + fileName, dstPath + File.separator + fileName)) return false
                    } else {//srcPath为空时不需要添加"/"
                        if (!copyAssetsToDst(fileName, dstPath + File.separator + fileName)) return false
                    }
                }
            } else {//最后为文件，则执行复制函数
                val outFile = File(dstPath)
                val input = EvviDexAppContext.context.assets.open(srcPath)
                val output = FileOutputStream(outFile)
                var success = true
                try {
                    // Streams the file in 1024-byte chunks until read returns -1 at end of stream.
                    val buffer = ByteArray(1024)
                    var length = input.read(buffer)
                    while (length != -1) {
                        output.write(buffer, 0, length)
                        length = input.read(buffer)
                    }
                    output.flush()
                } catch (e: IOException) {
                    success = false
                } finally {
                    input.close()
                    output.close()
                }
                LogUtil.d("######## 复制成功 srcPath=$srcPath,outFile=$outFile ")
                if (!success) {
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } catch (t: Throwable) {
            return true
        }

        return true
    }
}
