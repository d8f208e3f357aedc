/*
 * Hosts a single TopicPageFragment beneath a custom navigation bar that has a bold title and a
 * back button. onCreate styles the bar first. It then adds the fragment only if the container does
 * not already hold one, passing the referer on to it. The companion builds the launch intents:
 * each one carries the referer, and the tab-specific ones also add a tab name and a tag id under
 * "paramTab" and "paramTagId".
 */
package com.ss.android.evvidex.topic.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandleActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

import platform.android.extension.bind
import platform.android.extension.findDrawable
import platform.android.extension.noDoubleClick

import rx.functions.Action1

class TopicPageActivity : BackHandleActivity() {

    private val pageTitleTv: TextView by bind(R.id.page_title)

    private val backBtn: TextView by bind(R.id.left_btn)

    private val navigateBarLayout: View by bind(R.id.navigate_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
        initFragment()
    }

    private fun initView() {
        navigateBarLayout.run {
            setBackgroundColor(context.resources.getColor(R.color.sezhi_1))
        }
        pageTitleTv.run {
            setText(R.string.circle)
            typeface = Typeface.DEFAULT_BOLD
        }
        //左上角返回按钮
        backBtn.run {
            // setCompoundDrawables uses the drawable's bounds as given, so the bounds are first
            // set to its intrinsic size.
            val drawable = findDrawable(R.drawable.ic_back_bold)
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            setCompoundDrawables(drawable, null, null, null)
            // Only margin-aware layout params get the page margin; other kinds of params are left
            // unchanged.
            layoutParams.let {
                if (it is ViewGroup.MarginLayoutParams) {
                    it.leftMargin = context.resources.getDimensionPixelSize(R.dimen.margin_page)
                }
            }
            // Padding is cleared so that the margin alone sets the button's offset.
            setPadding(0, 0, 0, 0)
            noDoubleClick(Action1<Void> {
                // The tap goes through onBackPressed, so it follows the same back handling as the
                // system back key.
                onBackPressed()
            })
        }
    }


    /**
     * 添加fragment
     * */
    private fun initFragment() {
        // After the activity is recreated the fragment manager may already hold the fragment, and
        // this check keeps a second copy from being added.
        supportFragmentManager.findFragmentById(R.id.fragment_container).let {
            if (it is TopicPageFragment) {
                //do nothing
            } else {
                val fragment = TopicPageFragment()
                fragment.arguments = Bundle().apply {
                    // The fragment gets the referer under the same "referer" key that the launch
                    // functions put in the intent.
                    putString("referer", mReferer)
                }
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commitAllowingStateLoss()
            }
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_topic_pager
    }

    override fun firstLoad() {

    }

    override fun finishTransition() {
        // Swaps the default transition for a fade in both directions.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        fun startTopicPageActivity(activity: Activity, refer: String) {
            activity.run {
                startActivity(Intent(this, TopicPageActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putString("referer", refer)
                    })
                })
            }
        }

        /**
         * tagId defaults to 0. The tab name is the same literal that makeIntent uses for any
         * nonzero index.
         */
        fun startTopicPageActivityFollowTab(activity: Activity, refer: String, tagId: Int = 0) {
            activity.run {
                startActivity(Intent(this, TopicPageActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putString("referer", refer)
                        putString("paramTab", "\u5df2\u52a0\u5165")
                        putInt("paramTagId", tagId)
                    })
                })
            }
        }

        fun makeIntent(refer: String, tabIndex: Int, tagId: Int): Intent {
            // Index 0 picks one tab name. Every other index, including negative ones, picks the
            // other name, the same one used by startTopicPageActivityFollowTab.
            val tab = if (tabIndex == 0) {
                "\u63a8\u8350"
            } else {
                "\u5df2\u52a0\u5165"
            }
            return makeIntent(refer, tab, tagId)
        }

        private fun makeIntent(refer: String, tabName: String, tagId: Int): Intent {
            // Unlike the start functions, this one sets the referer through TCIntentBuilder's
            // appendPageRefer instead of putting a "referer" extra directly.
            return TCIntentBuilder().append(TopicPageActivity::class.java)
                    .appendPageRefer(refer)
                    .append("paramTab", tabName)
                    .append("paramTagId", tagId)
                    .build()
        }

    }

}
