/*
 * Starts a Douyin video share from its own screen and closes once the user returns to it.
 * makeIntent packs the enter flag and an optional DYShareInfo. parseArgs, run from both onCreate
 * and onNewIntent, shares when enter is true and finishes when it is false. mJustCreated lets the
 * first onResume pass, so the next resume, after Douyin hands control back, finishes the page.
 */
package platform.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

class DYShareBridgeActivity: Activity() {

  companion object {
    private const val ARG_ENTER = "enter"
    private const val ARG_OBJ = "obj"

    fun makeIntent(context: Context, shareInfo: DYHelper.DYShareInfo? = null, enter: Boolean = true): Intent =
      Intent().apply {
        putExtra(ARG_ENTER, enter)
        if (shareInfo != null) putExtra(ARG_OBJ, shareInfo)
        setClass(context, DYShareBridgeActivity::class.java)
        setPackage(context.packageName)
      }
  }

  private var mJustCreated: Boolean = false

  private fun parseArgs(bundle: Bundle?) {
    if (bundle != null) {
      // getBoolean returns false for a missing key, so extras without the enter flag close the
      // page.
      if (bundle.getBoolean(ARG_ENTER)) {
        if (bundle.containsKey(ARG_OBJ)) {
          val info = bundle.getSerializable(ARG_OBJ) as DYHelper.DYShareInfo
          DYHelper.shareFromBridgeActivity(this, info)
        }
      } else {
        finish()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    try {
      // Tapping the content view closes the page; any error while attaching the listener is
      // ignored.
      findViewById<View>(android.R.id.content).setOnClickListener { finish() }
    } catch (ignore: Throwable) { }
    mJustCreated = true
    val intent: Intent? = intent
    parseArgs(intent?.extras)
  }

  override fun onResume() {
    super.onResume()
    Log.e("DYShareBridgePage", "resume")
    // 返回到本页面时关闭
    if (!mJustCreated) {
      finish()
    } else {
      mJustCreated = false
    }
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    parseArgs(intent?.extras)
  }

}
