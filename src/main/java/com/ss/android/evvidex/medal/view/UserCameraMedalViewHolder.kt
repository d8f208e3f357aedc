/*
 * Binds one camera medal row: the icon, the name, a check mark, and a state button whose text and
 * styling follow cameraStatus. updateWithItem first sets visibility by comparing the viewed userId
 * with the logged-in account. It then preloads both icons and applies one of four states, and each
 * state helper sets a matching text colour and background. pageLifecycle is read whenever an image
 * request is built, so it must be assigned before binding to take effect.
 */
package com.ss.android.evvidex.medal.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.medal.model.CameraMedalModel
import com.ss.android.evvidex.medal.model.UserCameraMedalModel
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class UserCameraMedalViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Looked up once at construction. An id missing from the layout leaves its field null, and the
     * safe calls below then skip it.
     */
    private val ivCameraIcon: ImageView? = getView(R.id.iv_camera_icon)
    private val tvCameraName: TextView? = getView(R.id.iv_camera_name)
    private val tvCameraState: TextView? = getView(R.id.iv_camera_state)
    private val ivCheckImage: ImageView? = getView(R.id.iv_checked_image)

    var pageLifecycle: PageLifecycle? = null

    fun updateWithItem(item: UserCameraMedalModel, userId: String) {
        // The check mark shows only for status 3 on the logged-in user's own list. The state
        // button shows for every status whenever a logged-in user views their own list.
        ivCheckImage?.setVisible(item.cameraStatus == 3 && userId == AccountManager.userId)
        tvCameraState?.setVisible(AccountManager.isLogin && userId == AccountManager.userId)

        // With no cameraMedalModel, the name, icon and state text keep whatever the recycled row
        // last showed.
        item.cameraMedalModel?.let { cameraMedalModel ->
            preloadMedalPhoto(cameraMedalModel)

            tvCameraName?.text = cameraMedalModel.cameraName

            // Status map: 1 shows the inactive icon with "领取" (claim), 2 the active icon with "佩戴"
            // (wear), and 3 the active icon with "取消佩戴" (take off). Any other value, 0 included,
            // shows the inactive icon with "解锁" (unlock).
            if (item.cameraStatus == 1) {
                displayImage(cameraMedalModel.iconInactiveUrl)
                tvCameraState?.text = "领取"
                setCameraStateToInactive()
            } else if (item.cameraStatus == 2) {
                displayImage(cameraMedalModel.iconActiveUrl)
                tvCameraState?.text = "佩戴"
                setCameraStateToObtained()
            } else if (item.cameraStatus == 3) {
                displayImage(cameraMedalModel.iconActiveUrl)
                tvCameraState?.text = "取消佩戴"
                setCameraStateToAdorned()
            } else {
                displayImage(cameraMedalModel.iconInactiveUrl)
                tvCameraState?.text = "解锁"
                setCameraStateToUnlocked()
            }
        }
    }

    /**
     * Downloads both icons into Glide's cache without displaying them, so a later status change
     * can switch icons without a fresh fetch. If no request manager comes back, nothing is
     * preloaded.
     */
    private fun preloadMedalPhoto(medalModel: CameraMedalModel) {
        ImageLoaderUtils.genGlideRequests(pageLifecycle, itemView.context)?.let {
            it.downloadOnly().load(medalModel.iconActiveUrl).preload()
            it.downloadOnly().load(medalModel.iconInactiveUrl).preload()
        }
    }

    private fun setCameraStateToUnlocked() {
        tvCameraState?.setTextColor(
            ContextCompat.getColor(
                EvviDexAppContext.getContext(),
                R.color.sezhi_7
            )
        )
        tvCameraState?.setBackgroundResource(R.drawable.bg_corner_f2)

    }

    private fun setCameraStateToInactive() {
        tvCameraState?.setTextColor(
            ContextCompat.getColor(
                EvviDexAppContext.getContext(),
                R.color.sezhi_1
            )
        )
        tvCameraState?.setBackgroundResource(R.drawable.bg_btn_12)
    }

    private fun setCameraStateToObtained() {
        tvCameraState?.setTextColor(
            ContextCompat.getColor(
                EvviDexAppContext.getContext(),
                R.color.pink_ff1866
            )
        )
        tvCameraState?.setBackgroundResource(R.drawable.bkg_camera_adorn_pink)
    }

    private fun setCameraStateToAdorned() {
        tvCameraState?.setTextColor(
            ContextCompat.getColor(
                EvviDexAppContext.getContext(),
                R.color.sezhi_4
            )
        )
        // The worn state replaces the button background with a transparent colour.
        tvCameraState?.setBackgroundResource(R.color.transparent)
    }

    private fun displayImage(imageUrl: String?) {
        // A null or empty URL skips loading and leaves the previous image in the icon view.
        if (!imageUrl.isNullOrEmpty()) {
            ImageLoaderUtils.displayImage(
                pageLifecycle,
                imageUrl,
                ivCameraIcon,
                R.drawable.transparent
            )
        }
    }
}
