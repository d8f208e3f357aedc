/*
 * Fetches a URL with OkHttp synchronously and saves the body into a directory. download creates
 * the directory, names the file from the URL's hash and turns any failure into a null result.
 * downloadFile makes the request and picks the file extension from the response's content type.
 */
package com.ss.android.evvidex.common.service

import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Okio

fun download(url: String, dirPath: String): String? {
    var filePath: String? = null

    try {
        File(dirPath).mkdirs()
        // The name is url.hashCode() in decimal and can be negative, e.g. "-1234"; the same URL
        // always maps to the same name, so a repeat download overwrites the earlier file.
        val file = downloadFile(url, dirPath, url.hashCode().toString(), null)

        filePath = file.absolutePath

    } catch (e: Throwable) {
        e.printStackTrace()
    }

    return filePath
}


/**
 * 下载文件到指定目录
 *
 * @param url 文件下载链接
 * @return 下载的文件
 * @throws IOException
 */
@Throws(IOException::class)
fun downloadFile(url: String, dir: String, name: String, fileExt: String?): File {
    val client = OkHttpClient()
    val request = Request.Builder()
        .url(url)
        .build()

    // execute() blocks the calling thread until the response arrives, so these functions must not
    // run on the main thread.
    val response = client.newCall(request).execute()
    if (!response.isSuccessful) {
        response.close()
        throw IOException("Unexpected code ${response.code()}")
    }
    var ext = fileExt
    val contentType = response.header("content-type", null)
    val mimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
    if (mimeType != null) {
        // An extension found for the content type replaces fileExt, e.g. "image/png" gives ".png".
        ext = ".$mimeType"
    }

    val names = String.format("%s%s", name, ext)
    val file = File(dir, names)

    val body = response.body()
    val bufferedSink = Okio.buffer(Okio.sink(file))
    // use closes both the source and the sink once writeAll has copied the whole body.
    body?.source()?.use { source ->
        bufferedSink.use { sink -> sink.writeAll(source) }
    }

    return file
}
