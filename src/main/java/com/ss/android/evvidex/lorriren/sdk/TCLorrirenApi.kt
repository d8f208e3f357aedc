/*
 * Connects the app to the Lorriren SDK: it configures the SDK client once, then offers calls for
 * recognition, moments, people, progress, photo backup, and server-side tags, assets and deletion.
 * SDK streams go through subscribeRequest, which subscribes on the io scheduler and delivers on
 * the main thread to weakly held callbacks, dropping results once the page is destroyed unless
 * told otherwise. Direct API calls are wrapped as a Callable in a RequestTask on a cached thread
 * pool. That task turns NResponse codes and throwables into an IResult, may show a toast, and
 * calls back only while the page is alive. Most public entry points call initClient first, so the
 * client is set up before use.
 */
package com.ss.android.evvidex.lorriren.sdk

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils

import androidx.fragment.app.Fragment

import cn.lorriren.appruntime.entity.AccountSignal
import cn.lorriren.backupdomain.entity.BackupReq
import cn.lorriren.cv.domain.people.entity.CvProgress
import cn.lorriren.dicomponent.DiComponents
import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.domain.core.entity.AssetQuery
import cn.lorriren.domain.people.entity.PeopleQuery
import cn.lorriren.network.data.NAssetDeleted
import cn.lorriren.network.response.NAssetsResponse
import cn.lorriren.network.response.NDeleteAssetsResponse
import cn.lorriren.network.response.NResponse
import cn.lorriren.network.response.NTagsResponse
import cn.lorriren.sdkapi.LorrirenApi
import cn.lorriren.sdkcommon.config.EpSdkCommonClient
import cn.lorriren.sdkcommon.config.LorrirenClientConfig
import cn.lorriren.sdkcommon.sdkdepend.LorrirenHttpHeaders
import cn.lorriren.sdkcv.LorrirenClient
import cn.lorriren.sdkcv.moment.EpMoment
import cn.lorriren.sdkcv.people.EpPeople
import cn.lorriren.utils.exception.ClientError
import cn.lorriren.utils.exception.EPError

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.lorriren.agent.LorrirenToken
import com.ss.android.evvidex.lorriren.sdk.exception.IOCommonHttpException
import com.ss.android.evvidex.lorriren.sdk.exception.NetworkErrorCommonHttpException
import com.ss.android.evvidex.lorriren.sdk.exception.StatusCommonHttpException

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.HttpMethod
import platform.http.PageLifecycle
import platform.http.RequestParams
import platform.http.directhandler.JsonResponseDirectHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.LocalIoFailedResult
import platform.http.result.NetworkFailedResult
import platform.http.result.StatusCodeFailedResult
import platform.http.result.SucceedResult
import platform.nanoinject.NanoInject

import com.ss.android.evvidex.lorriren.moment.LifecycleBinder

object TCLorrirenApi {

    /**
     * The API object is built only on first access, which happens inside a Callable already
     * running on the executor thread.
     */
    private val lorrirenApiLazy = lazy { LorrirenApi.create() }

    private val mLorrirenApi: LorrirenApi
        get() = lorrirenApiLazy.value

    /**
     * Set to true before LorrirenClient.init is called, so init is attempted at most once per
     * process, even when it throws.
     */
    private var initialized = false

    /** What the app hands the SDK. */
    private val deps = EverphotoDependencies()

    /**
     * RequestTask runs on this pool instead of AsyncTask's serial default, so several requests can
     * run at once; idle threads are reused.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Reports only whether initClient has run, not whether the SDK accepted the configuration.
     */
    @JvmStatic
    val isInitialized: Boolean
        get() = initialized

    /**
     * Reads Gson from NanoInject and passes the same deps object as every dependency interface the
     * builder asks for, plus the serialized EverLibraConfig as settings JSON.
     */
    private fun initClient() {
        if (!initialized) {
            initialized = true
            val gson = NanoInject.instance().get(Gson::class.java)
            val application = EvviDexApplication.instance()
            // getFileDirectory runs again for setFileDir below; each run may create the directory,
            // and both runs pick the same candidate unless the storage state changes in between.
            LogcatUtils.e("EVPT ${getFileDirectory(application)}")
            LorrirenClient.init(
                application,
                LorrirenClientConfig.Builder()
                    .setFileDir(getFileDirectory(application))
                    .setDeviceId(EvviDexDeviceHelper.deviceId)
                    .setDynamicSoMode(false)
                    .setSourceFrom("2")
                    .setDebugMode(false)
                    .setEpDependApplog(deps)
                    .setEpDependGecko(deps)
                    .setEpDependMonitor(deps)
                    .setEpDependVe(deps)
                    .setEpDependNetworkClient(deps)
                    .setEpDependToken(deps)
                    .setLibraSettingJson(gson.toJson(EverLibraConfig()))
                    .build()
            )
        }
    }

    /** The SDK's resource packages (CV models, moment templates), asked for as a job that uses them starts. */
    private fun checkResources() {
        deps.checkResources(EvviDexApplication.instance())
    }

    /**
     * Tries the external "lorriren" files directory first, then the cache directory, and returns
     * the first path that exists or can be created; returns null when neither can be used.
     * getExternalFilesDir may give null when external storage is unavailable, which skips that
     * candidate.
     */
    private fun getFileDirectory(context: Context): String? {
        val arrayList = ArrayList<File?>()
        arrayList.add(context.getExternalFilesDir("lorriren"))
        arrayList.add(context.cacheDir)
        for (dir in arrayList) {
            if (dir != null) {
                val path = dir.absolutePath
                try {
                    val fileDir = File(path)
                    // mkdir makes only the last path element; a false result, or a throw that gets
                    // logged, moves on to the next candidate.
                    if (if (!fileDir.exists()) fileDir.mkdir() else true) return path
                } catch (th: Throwable) {
                    LogcatUtils.logException(th)
                }
            }
        }
        return null
    }

    /**
     * Errors from starting are printed, not rethrown; a throw from startRecognition also skips the
     * LifecycleBinder call.
     */
    fun startRecognition(lifecycle: PageLifecycle) {
        initClient()
        checkResources()
        try {
            LorrirenClient.getInstance()?.startRecognition()
            LifecycleBinder.bind(lifecycle)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike startRecognition, it does not ask for resources first.
     */
    @JvmStatic
    fun stopRecognition() {
        initClient()
        try {
            LorrirenClient.getInstance()?.stopRecognition()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Does not call initClient; a null client or a null asset store yields null.
     */
    fun getAssetEntry(path: String): AssetEntry? {
        return LorrirenClient.getInstance()?.assetStoreApi()?.getAssetEntry(path)
    }

    /**
     * The only fetch whose caller chooses ignoreLifecycle; with true, results still reach the
     * callback after the page is destroyed, as long as the callback is still reachable. With no
     * client, neither callback is called.
     */
    fun fetchProgress(
        lifecycle: PageLifecycle,
        ignoreLifecycle: Boolean,
        disposeCallback: ((Disposable) -> Unit),
        resultCallback: ((CvProgress?, IResult) -> Unit)
    ){
        initClient()
        if (LorrirenClient.getInstance() != null) {
            val source = LorrirenClient.getInstance().progressInfo
            subscribeRequest(lifecycle, source, disposeCallback, resultCallback, ignoreLifecycle)
        }
    }

    /**
     * resultCallback may be null, in which case only the Disposable is handed out.
     */
    fun fetchMoments(
        lifecycle: PageLifecycle,
        disposeCallback: ((Disposable) -> Unit),
        resultCallback: ((List<EpMoment?>?, IResult) -> Unit)?) {
        initClient()
        if (LorrirenClient.getInstance() != null) {
            val source = LorrirenClient.getInstance().momentApi().moments
            subscribeRequest(lifecycle, source, disposeCallback, resultCallback, false)
        }
    }

    /**
     * Backs the phone's photos up to the album: the SDK's account is in use and its sync runs (a
     * backup waits for both), then the local photos not yet in the cloud, once the SDK has found
     * them, are asked of its backup; one the user deleted from the album (its cloud status no
     * longer normal) is not.
     */
    fun startBackup() {
        initClient()
        // Because of subscribeOn(Schedulers.io()), the whole chain, including startWorking and
        // triggerSync, runs off the main thread.
        Observable.fromCallable { DiComponents.getAppComponent() }
            .flatMapMaybe { sdk ->
                AccountSignal.getInstance().set(true)
                val backup = sdk.backupFacade()
                // Compared by identity: the first call sees null and starts the facade; later
                // calls start it again only if the component returns a different instance.
                if (backup !== workingBackup) {
                    backup.startWorking()
                    workingBackup = backup
                }
                sdk.syncTrigger().triggerSync()
                // The query is narrowed to local-only, auto-backup assets and leaves out videos;
                // empty lists are skipped and firstElement takes the first non-empty one and ends
                // the stream, so each call sends at most one backup request, and none if no
                // non-empty list is ever emitted.
                sdk.assetQueryMgr().getAll(AssetQuery.create().filterLocalOnly().filterNeedAutoBackup().excludeVideo())
                    .filter { it.isNotEmpty() }
                    .firstElement()
                    .map { entries -> backup.request(BackupReq.create().assets(entries.map { it.asset.localId }.distinct())) }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }

    /** The SDK's backup that has been started: it starts once. */
    private var workingBackup: Any? = null

    fun startAutoRefresh() {
        initClient()
        checkResources()
        LorrirenClient.getInstance()?.momentApi()?.startAutoRefresh()
    }

    /**
     * minInterval is passed as the query's minCount; videos are excluded from the asset query.
     */
    fun fetchPeoples(
        lifecycle: PageLifecycle,
        disposeCallback: ((Disposable) -> Unit),
        minInterval: Int,
        resultCallback: ((List<EpPeople>?, IResult) -> Unit)
    ) {
        initClient()
        if (LorrirenClient.getInstance() == null) {
            return
        }
        val query = PeopleQuery().minCount(minInterval).assetQuery(AssetQuery.create()
            .excludeVideo())
        val source = LorrirenClient.getInstance().peopleApi().getPeoples(query)
        subscribeRequest(lifecycle, source, disposeCallback, resultCallback, false)
    }

    /**
     * Filters the assets by peopleId and leaves out videos.
     */
    fun fetchAssetsByPeople(
        lifecycle: PageLifecycle,
        disposeCallback: ((Disposable) -> Unit),
        peopleId: Long,
        resultCallback: ((List<AssetEntry>?, IResult) -> Unit)
    ) {
        initClient()
        if (LorrirenClient.getInstance() == null) {
            return
        }
        val query = AssetQuery.create().peopleId(peopleId).excludeVideo()
        val source = LorrirenClient.getInstance().peopleApi().getAssetsByPeople(query)
        subscribeRequest(lifecycle, source, disposeCallback, resultCallback, false)
    }

    /**
     * Both callbacks are held only through WeakReference, so the caller must keep its own strong
     * reference to them, or a collected callback makes the result silently vanish.
     */
    private fun <T> subscribeRequest(
        lifecycle: PageLifecycle,
        observable: Observable<T>,
        disposeCallback: ((Disposable) -> Unit)?,
        resultCallback: ((T?, IResult) -> Unit)?,
        ignoreLifecycle: Boolean
    ) {
        val disposeCallbackRef: WeakReference<((Disposable) -> Unit)>? = disposeCallback.takeIf { it != null }?.let {
            WeakReference(it)
        }
        val resultCallbackRef: WeakReference<((T?, IResult) -> Unit)>? = resultCallback.takeIf { it != null }?.let {
            WeakReference(it)
        }
        val lifecycleRef = WeakReference(lifecycle)
        // subscribeOn affects where the subscription runs wherever it sits in the chain, so the
        // source works on io while observeOn moves every emission to the main thread.
        observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                object : Observer<T> {
                    // Hands the Disposable to the caller so it can cancel the subscription, for
                    // example when the page closes.
                    override fun onSubscribe(d: Disposable) {
                        disposeCallbackRef?.get()?.invoke(d)
                    }

                    // Called for each emission, so a source that emits several times invokes the
                    // result callback several times.
                    override fun onNext(response: T & Any) {
                        if (!ignoreLifecycle) {
                            val lifecycle = lifecycleRef.get()
                            // A collected or destroyed page drops the result without any callback.
                            if (lifecycle == null || lifecycle.isDestroyed) {
                                return
                            }
                        }
                        resultCallbackRef?.get()?.invoke(response, SucceedResult())
                    }

                    override fun onError(e: Throwable) {
                        if (!ignoreLifecycle) {
                            val lifecycle = lifecycleRef.get()
                            if (lifecycle == null || lifecycle.isDestroyed) {
                                return
                            }
                        }
                        // On error the callback gets null data and the mapped failure.
                        resultCallbackRef?.get()?.invoke(null, e.toFailedResult())
                    }

                    // Completion sends no callback, so a source that completes without emitting
                    // leaves the caller with no result.
                    override fun onComplete() {
                    }
                }
            )
    }

    /**
     * Checks run in order: the three app HTTP exceptions map to their matching results. An EPError
     * equal to either network ClientError becomes a network failure; any other EPError becomes an
     * SdkFailedResult carrying its message, or "" when there is none. Every other throwable
     * becomes an SdkFailedResult with no message set.
     */
    private fun Throwable.toFailedResult(): FailedResult {
        LogcatUtils.e("EEver print error: ")
        printStackTrace()
        var failedResult: FailedResult
        when (this) {
            is NetworkErrorCommonHttpException -> {
                failedResult = NetworkFailedResult()
            }
            is IOCommonHttpException -> {
                failedResult = LocalIoFailedResult()
            }
            is StatusCommonHttpException -> {
                failedResult = StatusCodeFailedResult()
            }
            is EPError -> {
                // The match is by equality against those two errors built with an empty message.
                failedResult = if (this is ClientError && (this == ClientError.CLIENT_NETWORK_UNKNOWN("") || this == ClientError.CLIENT_NO_NETWORK(""))) {
                    NetworkFailedResult()
                } else {
                    SdkFailedResult().also {
                        if (message != null) {
                            it.setMessage(message!!)
                        } else {
                            it.setMessage("")
                        }
                    }
                }
            }
            else -> {
                failedResult = SdkFailedResult()
            }
        }
        return failedResult
    }

    /**
     * A null or empty url returns at once without calling back. lifecycle must be a BaseActivity
     * or a Fragment, since anything else throws on the cast. A Fragment with no activity also ends
     * without a callback.
     */
    fun loadImage(lifecycle: PageLifecycle, url: String?, callBack: ((File?) -> Unit)) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        var context: Context?
        context = if (lifecycle is BaseActivity) {
            lifecycle
        } else {
            (lifecycle as Fragment).activity
        }
        if (context != null) {
            // Copies the SDK's resource-fetch headers so the image request carries them.
            var headers = LinkedHashMap<String, String>()
            for (consumer in LorrirenHttpHeaders.forResourceFetch()) {
                val key = consumer.key
                val value = consumer.value
                headers[key] = value
            }
            // DownloadCallback turns a failed download into a null File for the callback.
            ImageLoaderUtils.getImageFromCacheOrRemote(context, url, headers, true, DownloadCallback(callBack))
        }
    }

    /**
     * Clears the SDK session token and resets the same AccountSignal that startBackup sets to
     * true.
     */
    @JvmStatic
    fun clearSession() {
        initClient()
        EpSdkCommonClient.getInstance().clearSessionToken()
        AccountSignal.getInstance().set(false)
    }

    /**
     * Calls back at once on the calling thread, with null when url is null or empty; otherwise the
     * URL carries the resource-fetch headers.
     */
    fun getGlideUrl(url: String?, callback: ((GlideUrl?) -> Unit)) {
        var glideUrl: GlideUrl? = null
        if (!TextUtils.isEmpty(url)) {
            val builder = LazyHeaders.Builder()
            for (consumer in LorrirenHttpHeaders.forResourceFetch()) {
                builder.addHeader(consumer.key, consumer.value)
            }
            glideUrl = GlideUrl(url, builder.build())
        }
        callback.invoke(glideUrl)
    }

    /**
     * The callback gets only the response's data list: null on any failure, and the IResult is
     * dropped. Failures still toast, and the callback is skipped once the page is destroyed. This
     * call does not run initClient.
     */
    fun deleteAssets(lifecycle: PageLifecycle, assetIds: LongArray, callback: ((List<NAssetDeleted>?) -> Unit)) {
        sendLorrirenRequest(lifecycle, DeleteAssetsCall(assetIds), true) { response ->
            callback.invoke(response.first?.data)
        }
    }

    fun getTags(lifecycle: PageLifecycle, callback: ((NTagsResponse?, IResult) -> Unit)) {
        initClient()
        sendLorrirenRequest(lifecycle, GetTagsCall, true) { pair ->
            callback.invoke(pair.first, pair.second)
        }
    }

    /**
     * offset is passed through unchanged as the cursor for GetAssetsCall.
     */
    fun getAssets(lifecycle: PageLifecycle, tagId: Long, offset: String?, callback: ((NAssetsResponse?, IResult) -> Unit)) {
        initClient()
        sendLorrirenRequest(lifecycle, GetAssetsCall(tagId, offset), true) { pair ->
            callback.invoke(pair.first, pair.second)
        }
    }

    private fun <T> sendLorrirenRequest(
        lifecycle: PageLifecycle,
        callback: Callable<T>,
        toastMessage: Boolean,
        resultCallback: ((Pair<T?, IResult>) -> Unit)?
    ) {
        // Runs the task on the cached pool, so the Callable executes on a worker thread and
        // delivery happens on the main thread.
        RequestTask(lifecycle, callback, toastMessage, resultCallback).executeOnExecutor(executor)
    }

    /**
     * Returns the token from the handler result's first element; it returns null when that element
     * is null or when anything throws.
     */
    fun getLorrirenToken(): String? {
        return try {
            HttpAgent.executeDirectly(
                RequestParams.Builder()
                    .url(Urls.TC_LORRIREN_GET_TOKEN)
                    .method(HttpMethod.GET)
                    .urlQuery(null).build(),
                TokenHandler()
            ).first?.lorrirenToken
        } catch (th: Throwable) {
            null
        }
    }

    /**
     * Holds the lifecycle strongly for the life of the task; runRequest runs on the executor
     * thread and deliverResult runs on the main thread.
     */
    private class RequestTask<T>(
        private val lifecycle: PageLifecycle?,
        private val callable: Callable<T>,
        private val toastMessage: Boolean,
        private val callback: ((Pair<T?, IResult>) -> Unit)?
    ) : AsyncTask<Void, Void, Pair<T?, IResult>>() {

        override fun doInBackground(vararg params: Void): Pair<T?, IResult> {
            return this.runRequest(*params)
        }

        override fun onPostExecute(pair: Pair<T?, IResult>) {
            this.deliverResult(pair)
        }

        /**
         * A null result becomes an SdkFailedResult with no message. An NResponse with a nonzero
         * code is still returned, but paired with an SdkFailedResult that carries its code and
         * message; for example, code 0 gives SucceedResult. Other non-null data counts as success,
         * and throws go through toFailedResult.
         */
        private fun runRequest(vararg params: Void): Pair<T?, IResult> {
            return try {
                var pair: Pair<T?, IResult>
                val data = callable.call()
                if (data != null) {
                    if (data is NResponse<*>) {
                        pair = if (data.code != 0) {
                            val sdkResult = SdkFailedResult()
                            sdkResult.setCode(data.code)
                            sdkResult.setMessage(data.message)
                            Pair(data, sdkResult)
                        } else {
                            Pair(data, SucceedResult())
                        }
                    } else {
                        pair = Pair(data, SucceedResult())
                    }
                } else {
                    pair = Pair(null, SdkFailedResult())
                }
                pair
            } catch (e: Throwable) {
                Pair(null, e.toFailedResult())
            }
        }

        /**
         * The toast is shown even when the page is already destroyed, but the callback runs only
         * when the lifecycle is non-null and alive.
         */
        private fun deliverResult(pair: Pair<T?, IResult>) {
            super.onPostExecute(pair)
            if (this.toastMessage && pair.second is FailedResult) {
                val failedResult: FailedResult = pair.second as FailedResult
                // An SdkFailedResult with an empty message shows no toast, as with null data from
                // runRequest.
                if (failedResult is NetworkFailedResult) {
                    ToastUtils.show(R.string.ss_error_network_error)
                } else if (failedResult is SdkFailedResult) {
                    if (!TextUtils.isEmpty(failedResult.getMessage())) {
                        ToastUtils.show(failedResult.getMessage())
                    }
                } else {
                    ToastUtils.show(R.string.ss_data_exception)
                }
            }
            if (lifecycle != null && !lifecycle.isDestroyed) {
                callback?.invoke(pair)
            }
        }
    }


    /**
     * Called on the executor thread; the first call of any of these classes builds the lazy API
     * instance.
     */
    private class DeleteAssetsCall internal constructor(private val ids: LongArray) : Callable<NDeleteAssetsResponse?> {
        @Throws(EPError::class)
        override fun call(): NDeleteAssetsResponse? {
            return request()
        }

        private fun request(): NDeleteAssetsResponse {
            return mLorrirenApi.deleteAssets(this.ids)
        }
    }

    private class GetAssetsCall internal constructor(private val id: Long, private val cursor: String?) : Callable<NAssetsResponse?> {
        @Throws(EPError::class)
        override fun call(): NAssetsResponse? {
            return request()
        }

        private fun request(): NAssetsResponse {
            return mLorrirenApi.getAssets(this.id, this.cursor, 20)
        }
    }

    /**
     * Has no state, so the single instance is shared by every getTags call.
     */
    private object GetTagsCall : Callable<NTagsResponse?> {
        @Throws(EPError::class)
        override fun call(): NTagsResponse? = request()
        private fun request(): NTagsResponse = mLorrirenApi.tags
    }

    /**
     * The throwable from a failed download is thrown away; the callback only sees null.
     */
    private class DownloadCallback internal constructor(private val callback: ((File?) -> Unit)) : ImageLoaderUtils.DownloadImageLoaderListener {

        override fun onDownloadComplete(result: File?) {
            callback.invoke(result)
        }

        override fun onDownloadFailed(e: Throwable?) {
            callback.invoke(null)
        }
    }

    /**
     * A JsonResponseDirectHandler typed to LorrirenToken with no overrides, used only by
     * getLorrirenToken.
     */
    class TokenHandler : JsonResponseDirectHandler<LorrirenToken>()
    

    /**
     * Serialized once by Gson in initClient; the JSON keys come from the SerializedName
     * annotations, not the property names.
     */
    @KeepClassAndMembers
    private class EverLibraConfig internal constructor() : Serializable {
        @SerializedName("config_set_name")
        val configSetName: String = "evvidex"

        @SerializedName("skip_duplicate_moment")
        val skipDuplicateMoment: Boolean = true

        @SerializedName("cv_bitmap_max_size")
        val cvBitmapMaxSize: Int = 1080

        @SerializedName("cv_exclude_video")
        val cvExcludeVideo: Boolean = true

        @SerializedName("similar_thres")
        val similarThres: Double = 0.72

        /**
         * The private setters are never called inside the class, so these values always serialize
         * as false.
         */
        @SerializedName("moment_skip_no_cv")
        var momentSkipNoCv: Boolean = false
            private set

        /**
         * 默认值false
         */
        @SerializedName("moment_auto_delete_deprecated")
        var momentAutoDeleteDeprecated: Boolean = false
            private set
        /**
         * 默认值false
         */
        @SerializedName("persistent_backup_task")
        var persistentBackupTask: Boolean = false
            private set
    }

}
