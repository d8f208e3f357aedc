/*
 * Shows a dialog that lets the user share a tag as a block of emoji text through WeChat or QQ.
 * newInstance builds the dialog, stores the emoji list, tag fields and share text on the instance,
 * and puts only the page referer into the arguments bundle. When the base class asks for content,
 * addContentView inflates the layout and updateView fills it. updateView splits the emojis over
 * two lines, shows a button for each installed app, moves the spacers to center the visible
 * buttons and picks a description. Each button click shares the text, logs the action and
 * dismisses the dialog.
 */
package com.ss.android.evvidex.topic.model

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.util.OverlayCloseIconDialogFragment
import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.social.QQHelper
import platform.social.WxHelper

class ShareTagDialog : OverlayCloseIconDialogFragment() {
    /**
     * Root of the inflated layout, set in addContentView before updateView reads it, so updateView
     * cannot run earlier.
     */
    private lateinit var mBodyView: View
    var emojiChars: MutableList<String> = mutableListOf()
    var emojiShareText: String = ""
    var tagName: String = ""
    var tagId: String = ""

    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        mBodyView = inflater.inflate(R.layout.dialog_share_tag_by_emoji,container,true)
        updateView()
    }

    private fun updateView() {
        val emojiColumn = this.mBodyView.findViewById<TextView>(R.id.dialog_share_tag_tv_emoji)

        // The first line gets the first size/2 emojis and the second line the rest, so 5 emojis
        // give 2 over 3; an empty list leaves just a line break.
        emojiColumn.text = (emojiChars.subList(0,emojiChars.size / 2).joinToString("")
                + "\n"
                + emojiChars.subList(emojiChars.size/2,emojiChars.size).joinToString(""))

        val desc = this.mBodyView.findViewById<TextView>(R.id.dialog_share_tag_tv_desc)
        val group = this.mBodyView.findViewById<View>(R.id.dialog_share_tag_ll_btn_group)

        val spaceLeft = this.mBodyView.findViewById<View>(R.id.dialog_share_tag_s_left)
        val spaceRight = this.mBodyView.findViewById<View>(R.id.dialog_share_tag_s_right)
        val spaceMiddle = this.mBodyView.findViewById<View>(R.id.dialog_share_tag_s_middle)

        val weixin = this.mBodyView.findViewById<View>(R.id.dialog_share_tag_ll_weixin)
        val qq = this.mBodyView.findViewById<View>(R.id.dialog_share_tag_ll_qq)

        //can use weixin sdk -> add click event
        if (WxHelper.isAppInstalled()) {
            weixin.setVisible(true)
            weixin.setOnClickListener {
                WxHelper.doShareText(emojiShareText)
                ShareLogHelper.clickShareActionForTagByCode(pageRefer, "weixinfriend","",tagId,tagName,"")
                dismissAllowingStateLoss()
            }
        } else {
            weixin.setVisible(false)
        }

        //can use qq sdk -> add click event
        if (QQHelper.isAppInstalled()) {
            qq.setVisible(true)
            qq.setOnClickListener {

                // The QQ share needs an Activity, so nothing is shared or logged while the
                // fragment is detached, yet the dialog is still dismissed.
                activity?.let {
                    QQHelper.doShareTextToQQ(it as Activity, "图虫", emojiShareText)
                    ShareLogHelper.clickShareActionForTagByCode(pageRefer, "qq","",tagId,tagName,"")
                }
                dismissAllowingStateLoss()
            }
        } else {
            qq.setVisible(false)
        }

        //both weixin&qq installed
        //show weixin and qq
        if (weixin!!.getVisible()!! && qq!!.getVisible()!!) {
            spaceLeft.setVisible(false)
            spaceRight.setVisible(false)
            spaceMiddle.setVisible(true)
            desc?.text = getString(R.string.open_weixin_or_qq_copy_this_msg_to_friends,"打开微信或QQ，",tagName)
        }
        //only install weixin
        //show weixin
        else if (weixin!!.getVisible()!!) {
            // With one button, both side spacers are shown and the middle one is hidden, which
            // centers the single button.
            spaceLeft!!.setVisible(true)
            spaceRight!!.setVisible(true)
            spaceMiddle!!.setVisible(false)
            desc?.text = getString(R.string.open_weixin_or_qq_copy_this_msg_to_friends,"打开微信，",tagName)
        }
        //only install qq
        else if (qq!!.getVisible()!!) {
            spaceLeft!!.setVisible(true)
            spaceRight!!.setVisible(true)
            spaceMiddle!!.setVisible(false)
            desc?.text = getString(R.string.open_weixin_or_qq_copy_this_msg_to_friends,"打开QQ，",tagName)
        } else {
            // With neither app installed, the whole button group is hidden and the text points the
            // user to any social app.
            group?.setVisible(false)
            desc?.text = getString(R.string.open_weixin_or_qq_copy_this_msg_to_friends,"打开社交APP，",tagName)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(pageRefer: String, emoji: MutableList<String>, tagId :String, tagName: String, shareText: String): ShareTagDialog {
            val shareTagDialog = ShareTagDialog();
            shareTagDialog.emojiChars = emoji
            shareTagDialog.tagName = tagName
            shareTagDialog.emojiShareText = shareText
            shareTagDialog.tagId = tagId
            // Only the referer is kept in the arguments bundle; the emoji list, tag id, tag name
            // and share text are held in the fields set above.
            shareTagDialog.arguments = Bundle()
            shareTagDialog.arguments!!.putString("referer",pageRefer)
            return shareTagDialog
        }
    }
}
