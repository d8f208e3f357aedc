/*
 * A MaterialTabLayout that gives its existing tabs custom views labelled from TabModel names and
 * restyles a tab when its selection changes. setTitleList stores the models, puts a fresh custom
 * view on tab i for each model i and selects the tab at the given index. Selection styling only
 * happens once setTabSelectedListener has installed the listener; it then recolors and bolds or
 * unbolds the tab text and scales the whole custom view up or back down.
 */
package com.ss.android.evvidex.common.view.tablayout

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import platform.android.extension.findColor
import platform.android.extension.findViewByIdCompat

class TabLayoutViewTest : MaterialTabLayout {
    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    private var mTitleList: ArrayList<TabModel> = ArrayList()

    fun setTitleList(list: ArrayList<TabModel>, index: Int) {
        this.mTitleList = list
        setupTabIcons(index)
    }

    /**
     * getTabAt yields null for a missing tab, so models beyond the tab count are skipped, and tabs
     * beyond the model count keep their old views.
     */
    private fun setupTabIcons(index: Int) {
        for (i in 0 until mTitleList.size) {
            getTabAt(i)?.setCustomView(getTabView(i))
            // An index outside the list selects no tab.
            if (i == index) {
                getTabAt(i)?.select()
            }
        }
    }

    private fun getTabView(index: Int): View {
        // Inflated with the application context and no parent, so the layout root's own layout
        // params are not applied.
        val view = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.tablayout_item_view, null)
        val tab_text = view.findViewByIdCompat(R.id.tab_text) as TextView
        view.findViewByIdCompat(R.id.tab_message_state)
        // The label is taken from the model at the same position as the tab.
        tab_text.text = mTitleList[index].name
        return view
    }

    /**
     * The selected flag decides the styling: true brings the highlight color, bold text and
     * scale-up, false undoes them.
     */
    fun setTabSelectedListener() {
        setOnMaterialTabSelectedListener(object : MaterialTabSelectedListener {
            override fun onTabSelected(tab: Tab, selected: Boolean) {
                if (selected) {
                    changeTabSelect(tab)
                } else {
                    changeTabNormal(tab)
                }
            }
        })
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun changeTabSelect(tab: Tab) {
        // A tab without a custom view skips all styling and scaling through the safe calls.
        val customView = tab.getCustomView()
        val tabTextView = customView?.findViewByIdCompat(R.id.tab_text)
        if (tabTextView is TextView) {
            tabTextView.setTextColor(EvviDexApplication.instance().findColor(R.color.sezhi_7))
            val paint = tabTextView.getPaint()
            paint.isFakeBoldText = true
        }

        customView?.findViewByIdCompat(R.id.tab_message_state)

        // The visible scaling comes from the update listener below, which copies each animated
        // value from 1 to 1.1 over 200 ms into scaleX and scaleY.
        val scaleAnim = ObjectAnimator.ofFloat(customView, "", 1f, 1.1f).setDuration(200)
        scaleAnim.start()
        scaleAnim.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            val currentValue = animation.animatedValue as Float
            customView?.scaleX = currentValue
            customView?.scaleY = currentValue
        })

    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun changeTabNormal(tab: Tab) {
        val customView = tab.getCustomView()
        val tabTextView = customView?.findViewByIdCompat(R.id.tab_text)
        if (tabTextView is TextView) {
            tabTextView.setTextColor(EvviDexApplication.instance().findColor(R.color.sezhi_6))
            val paint = tabTextView.getPaint()
            paint.isFakeBoldText = false
        }
        // Mirrors the selected animation, shrinking from 1.1 back to 1 over 200 ms.
        val scaleAnim = ObjectAnimator.ofFloat(customView, "", 1.1f, 1f).setDuration(200)
        scaleAnim.start()
        scaleAnim.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            val currentValue = animation.animatedValue as Float
            customView?.scaleX = currentValue
            customView?.scaleY = currentValue
        })
    }
}
