/*
 * Native module that React Native calls as "RNManager". Most methods unpack a ReadableMap and
 * forward to a weakly held RNCallback, so a call does nothing once that host is gone. The image
 * picker is the only asynchronous path: openPhotoPickerViewController stores the promise and
 * launches the chooser. The activity-event listener registered in init then settles and clears
 * that promise when the result comes back.
 */
package com.ss.android.evvidex.common.rn

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

import java.lang.ref.WeakReference

import org.json.JSONObject

import platform.nanoinject.NanoInject

class RNManager(context: ReactApplicationContext, rnCallback: RNCallback?) : ReactContextBaseJavaModule(context) {
    /**
     * Assigned in init, and weak so the module does not keep the host screen alive.
     */
    private val mRnCallback: WeakReference<RNCallback?>

    /**
     * Holds at most one pending picker call, and a new pick replaces any earlier promise.
     */
    private var mPickerPromise: Promise? = null
    /**
     * Request code that matches picker results in onActivityResult.
     */
    private val imageRequest = 1

    override fun getName(): String {
        // Evaluates to "RNManager", the name JavaScript uses to reach this module.
        return RNManager::class.java.simpleName
    }

    @ReactMethod
    fun resetFeedBackChatId(map: ReadableMap?) {
        if (map != null) {
            // Stores the id under "feedback_max_id", and apply() writes it asynchronously.
            SharedPrefHelper.getInstance().sp.edit().putInt("feedback_max_id", map.getInt("id")).apply()
        }
    }

    @ReactMethod
    fun moreOperate(arg: ReadableMap?) {
        if (arg != null) {
            // A call without "type" is dropped, and the other keys are optional.
            if (!arg.hasKey("type")) {
                return
            }
            val typeValue = arg.getString("type")
            // Missing keys and null values both become "", so the callback gets empty strings
            // rather than nulls.
            val url = if (arg.hasKey("url")) arg.getString("url") ?: "" else ""
            val title = if (arg.hasKey("title")) arg.getString("title") ?: "" else ""
            val content = if (arg.hasKey("content")) arg.getString("content") ?: "" else ""
            val image_url = if (arg.hasKey("image_url")) arg.getString("image_url") ?: "" else ""
            mRnCallback.get()?.moreOperate(typeValue, url, title, content, image_url)
        }
    }

    @ReactMethod
    fun openPhotoPickerViewController(promise: Promise) {
        if (currentActivity != null) {
            // Stored before the chooser starts so that the result listener can find it.
            mPickerPromise = promise
            try {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"

                val pickerIntent = Intent.createChooser(intent, "Pick an image")
                currentActivity!!.startActivityForResult(pickerIntent, imageRequest)
            } catch (e: Throwable) {
                // Cleared so that no later result is matched to this call.
                mPickerPromise = null
            }
        }
    }

    @ReactMethod
    fun open(arg: ReadableMap?) {
        if (arg != null) {
            val map = arg.toHashMap()
            if (map != null) {
                // The map goes to JSON text and then through the injected Gson into
                // ReferenceEntity, so its keys must match that entity's field names.
                var ref = NanoInject.instance().get(Gson::class.java).fromJson(
                        JSONObject(map).toString(), ReferenceEntity::class.java)
                // Marks the reference so the host knows it was opened from React Native.
                ref.openFromReactNative = true
                mRnCallback.get()?.open(ref)
            }
        }
    }

    @ReactMethod
    fun requestDisallowForAll(arg: ReadableMap?) {
        if (arg != null) {
            // A map without "disallow" forwards nothing.
            if (arg.hasKey("disallow")) {
                val value = arg.getBoolean("disallow")
                mRnCallback.get()?.requestDisallowForAll(value)
            }
        }
    }


    @ReactMethod
    fun popViewController() {
        mRnCallback.get()?.popViewController()
    }

    @ReactMethod
    fun closeGesture() {
        mRnCallback.get()?.closeGesture()
    }

    @ReactMethod
    fun openGesture() {
        mRnCallback.get()?.openGesture()
    }

    private val mActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?) {
            // Only results for imageRequest while a promise is pending are handled.
            if (requestCode == imageRequest && mPickerPromise != null) {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = intent!!.getData()
                    if (uri != null) {
                        // Prefers the real file path resolved from the content URI, and falls back
                        // to the URI's own path if that is null or empty.
                        val path = FileUtil.queryUriFilePath(activity, uri)
                        if (path != null && path.length > 0) {
                            mPickerPromise?.resolve("file://" + path)
                        } else {
                            mPickerPromise?.resolve("file://" + uri.path)
                        }
                    }
                } else {
                    // Any result other than RESULT_OK, including a back press, rejects with
                    // E_PICKER_CANCELLED.
                    mPickerPromise?.reject("E_PICKER_CANCELLED", "Image picker was cancelled")
                }
                // Cleared so each promise is settled at most once.
                mPickerPromise = null
            }
        }
    }

    init {
        mRnCallback = WeakReference<RNCallback?>(rnCallback)
        // Property initializers run in declaration order, so mActivityEventListener already exists
        // when this registration runs.
        context.addActivityEventListener(mActivityEventListener)
    }
}
