/*
 * Hosts a WaterColorDownloadFragment in a single container layout and passes this activity's
 * intent extras to it unchanged as the fragment's arguments. The companion makeIntent packs those
 * extras under fixed keys, so callers and the fragment must agree on the key strings. A back press
 * goes first to mBackHandedFragment when that field is set, and the activity handles it only if
 * the fragment declines. Below API 23, the base context is wrapped so that audio service lookups
 * use the application context.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.smash.model.WaterColorItemModel

class WaterColorDownloadActivity : BaseActivity() {

    private var mBackHandedFragment: BackHandledFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //替换Fragment
        val waterColorDownloadFragment: WaterColorDownloadFragment = WaterColorDownloadFragment.newInstance(intent.extras
                ?: Bundle())
        // commitAllowingStateLoss lets the replace go through even after state has been saved, but
        // then this transaction is not kept if the activity is restored.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, waterColorDownloadFragment)
                .commitAllowingStateLoss()
        updateTitleBarAnimation()
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_fragment_container
    }

    override fun onResume() {
        super.onResume()
    }

    private fun updateTitleBarAnimation() {
        // The title bar animation is applied only on API 23 (M) and above; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtil.updateTitleBarAnimation(this, true)
        }
    }


    override fun onBackPressed() {
        // If the fragment returns true, it has consumed the press and the activity stays put; a
        // false result or a null fragment falls through to default back handling.
        if (mBackHandedFragment != null && mBackHandedFragment?.onBackPressed() == true) {
            // 事件已在Fragment中处理
        } else {
            super.onBackPressed()
        }
    }

    override fun finishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun attachBaseContext(newBase: Context?) {
        // On API 23 and above the context is attached as given; below that, AUDIO_SERVICE is
        // answered by the application context and every other service by the wrapped context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.attachBaseContext(newBase)
        } else {
            // 音频服务改用 applicationContext 获取
            val contextWrapper = object : ContextWrapper(newBase) {
                override fun getSystemService(name: String): Any {
                    if (Context.AUDIO_SERVICE == name) {
                        return applicationContext.getSystemService(name)
                    }
                    return super.getSystemService(name)
                }
            }
            super.attachBaseContext(contextWrapper)
        }
    }

    override fun firstLoad() {

    }

    companion object {

        @JvmStatic
        fun makeIntent(
                referer: String,
                localVideoPath: String?,
                localImagePath: String?,
                saveFileName: String,
                waterColorItemModel: WaterColorItemModel
        ): Intent {
            val intent = Intent()
            val mBundle = Bundle()
            mBundle.putString("referer", referer)
            mBundle.putString("save_file_name", saveFileName)
            // Null paths are stored as empty strings, so both keys are always present in the
            // bundle.
            mBundle.putString("local_video_path", localVideoPath ?: "")
            mBundle.putString("local_image_path", localImagePath ?: "")
            // The model travels as a Serializable, so WaterColorItemModel must be serializable for
            // the bundle to accept it.
            mBundle.putSerializable("water_color_model", waterColorItemModel)
            intent.putExtras(mBundle)
            return intent
        }
    }
}
