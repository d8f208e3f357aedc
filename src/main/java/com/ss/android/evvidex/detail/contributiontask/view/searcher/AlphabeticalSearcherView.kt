/*
 * Builds a list with a touchable letter column beside it. The three parts are a RecyclerView of
 * index models, a vertical strip with one 16dp TextView per model, and a floating tip bubble, all
 * placed by one shared ConstraintSet. updateData feeds the same list to the adapter and the strip,
 * so strip positions and list positions match one to one. Touching the strip posts show, update
 * and hide messages to the handler; handleMsg then highlights the letter, scrolls the list,
 * vibrates and moves the tip. Scrolling the list moves the highlight to the letter of the first
 * visible row, unless a strip drag or the initial scroll is in progress.
 */
package com.ss.android.evvidex.detail.contributiontask.view.searcher

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.util.WeakHandler

/**
 * 以首字母方式搜索一个列表的索引视图
 * 是一个独立的组件，可以直接findId后使用。确保所有view都设置id为"searcher_"开头
 */
open class AlphabeticalSearcherView<T, K : BaseViewHolder> : ConstraintLayout, WeakHandler.IHandler {
    /**
     * Message codes read by handleMsg; sendMessage carries the index in the message's Bundle under
     * the key "index".
     */
    private var MSG_WHAT_SHOW_TIP = 0
    private val MSG_WHAT_UPDATE_TIP = 1
    private val MSG_WHAT_HIDE_TIP = 2
    private val contentRv: RecyclerView
    private val indexLl: LinearLayout
    private val indexTipTv: TextView
    private val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * Gap in pixels that the item decoration puts between rows; scrollToPositionExactly also uses
     * it as a negative offset.
     */
    private val singleGap = 8.dp.toInt()
    private val handler = WeakHandler(Looper.getMainLooper(), this)
    /**
     * -1 means no letter is highlighted, so updateIndex(Int) skips the unselect step.
     */
    private var currentIndex = -1//当前选中的Index
    /**
     * Stays true until the first touch on the strip or the first time the list goes idle; while
     * true, onScrolled leaves the highlight alone.
     */
    private var isScrollInitially = true
    /**
     * True from ACTION_DOWN to ACTION_UP on the strip, so scroll callbacks caused by
     * scrollToPositionExactly do not overwrite the letter under the finger.
     */
    private var isScrollManually = false
    private var onScrollListener: IndexedOnScrollLister? = null
    /**
     * Shared layout that handleMsg and hideIndexTipAnim edit and reapply to move, show or hide the
     * tip; created in initView.
     */
    private var cSet: ConstraintSet? = null

    /**
     * contentRv的adapter
     */
    var adapter: BaseQuickAdapter<AlphabeticalIndexModel<T>, K>? = null
        set(value) {
            // Assigning here also installs the adapter on the RecyclerView, so setting this
            // property is enough to connect the list.
            contentRv.adapter = value
            field = value
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The three children are built in code with fixed ids because the ConstraintSet refers to them
     * only by those ids; initView must run after all three exist.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        contentRv = RecyclerView(context).apply {
            id = R.id.searcher_content
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    if (parent.adapter == null) {
                        //Can't invoke when addItemDecoration before set new adapter
                        return
                    }
                    when {
                        // Example with 3 items: item 0 gets only a bottom gap, item 2 only a top
                        // gap, item 1 both, so neighbouring rows are 2 * singleGap apart. A single
                        // item fails both itemCount > 1 tests and gets both gaps.
                        parent.adapter!!.itemCount > 1 && itemPosition == 0 -> {
                            //首项，底部gap
                            outRect.set(0, 0, 0, singleGap)
                        }
                        parent.adapter!!.itemCount > 1 && itemPosition == parent.adapter!!.itemCount - 1 -> {
                            //尾项，顶部gap
                            outRect.set(0, singleGap, 0, 0)
                        }
                        else -> {
                            //中间项，顶部底部gap
                            outRect.set(0, singleGap, 0, singleGap)
                        }
                    }
                }
            })
            // Keeps the strip highlight in step with the list when the user scrolls it.
            addOnScrollListener(IndexedOnScrollLister())
        }

        indexLl = LinearLayout(context).apply {
            id = R.id.searcher_indexes
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, 4.dp.toInt(), 0, 4.dp.toInt())
        }

        indexTipTv = TextView(context).apply {
            id = R.id.searcher_index_tip
            setPadding(7.5f.dp.toInt(), 0, 13.5f.dp.toInt(), 0)
            setBackgroundResource(R.drawable.ic_alphabetical_index)
            setTextColor(resources.getColor(R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            gravity = Gravity.CENTER
        }
        initView()
    }

    /**
     * Children are added first so the set applied next finds them by id.
     */
    private fun initView() {
        addView(contentRv)
        addView(indexLl)
        addView(indexTipTv)
        cSet = AlphabeticalSearcherConstraintSet()
        setConstraintSet(cSet)
    }

    /**
     * 更新列表数据
     */
    public fun updateData(indexes: ArrayList<AlphabeticalIndexModel<T>>) {
        // The same list backs both the adapter rows and the strip letters, which lets list
        // positions and strip positions be used interchangeably.
        adapter?.setNewData(indexes)
        updateIndex(indexes)
    }

    /**
     * 创建index布局，并设置好高亮
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun updateIndex(indexes: ArrayList<AlphabeticalIndexModel<T>>) {
        indexLl.removeAllViews()
        // The highlight starts at the first model flagged isSelected, or -1 if none is.
        currentIndex = indexes.indexOfFirst { it.isSelected }
        if (indexes.isEmpty()) {
            indexLl.visibility = View.GONE
        } else {
            indexLl.visibility = View.VISIBLE
            for (model in indexes) {
                val indexTv = createIndexItemView(model)
                indexLl.addView(indexTv)
            }
            indexLl.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    // Maps the touch to a letter by dividing by the fixed 16dp row height; with
                    // 4dp top padding, a touch at 40dp gives (40 - 4) / 16 = 2.25, so letter 2.
                    val y = event.y - indexLl.paddingTop
                    val position = ((y) / 16.dp).toInt()
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            // Touches above or below the letters are ignored but still consumed.
                            if (!isIndexValid(position)) {
                                return true
                            }
                            // Clearing isScrollInitially here lets list scrolls drive the
                            // highlight again after the drag ends.
                            isScrollManually = true
                            isScrollInitially = false
                            sendMessage(MSG_WHAT_SHOW_TIP, position)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Skipping the letter already highlighted avoids repeated vibration
                            // and scrolling while the finger stays on one row.
                            if (!isIndexValid(position) || position == currentIndex) {
                                return true
                            }
                            // A pending update is dropped first so only the latest position is
                            // handled when moves arrive faster than the handler runs.
                            handler.removeMessages(MSG_WHAT_UPDATE_TIP)
                            sendMessage(MSG_WHAT_UPDATE_TIP, position)
                        }
                        MotionEvent.ACTION_UP -> {
                            isScrollManually = false
                            handler.removeMessages(MSG_WHAT_UPDATE_TIP)
                            sendMessage(MSG_WHAT_HIDE_TIP)
                        }
                    }
                    // Consuming every event keeps the later MOVE and UP events of the gesture
                    // coming to this listener.
                    return true
                }

            })
        }
    }

    inner class IndexedOnScrollLister : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (isScrollManually || isScrollInitially) {
                return
            }
            // The row position doubles as the strip position because both come from the same list.
            val firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            updateIndex(firstVisiblePosition)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Unlike onScrolled, this runs even during a strip drag or the initial scroll, so each
            // state change resyncs the highlight with the first visible row.
            val firstVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            updateIndex(firstVisiblePosition)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The first time the list settles, scroll-driven highlighting is switched on.
                isScrollInitially = false
            }
        }
    }

    private fun isIndexValid(position: Int): Boolean {
        // Valid positions are the strip's children, which equal the number of index models.
        return position >= 0 && position < indexLl.childCount
    }

    /**
     * This styling matches what createIndexItemView gives a selected model, so built and updated
     * letters look the same.
     */
    private fun selectIndexView(position: Int) {
        (indexLl.getChildAt(position) as TextView).apply {
            setBackgroundResource(R.drawable.bg_fd2866_corner_18dp)
            setTextColor(resources.getColor(R.color.white))
        }
    }

    private fun unselectIndexView(position: Int) {
        (indexLl.getChildAt(position) as TextView).apply {
            setBackgroundColor(resources.getColor(R.color.white))
            setTextColor(resources.getColor(R.color.gray_6d6f73))
        }
    }

    /**
     * Moves the highlight: restyles the old letter as unselected, the new one as selected, and
     * records the new position.
     */
    private fun updateIndex(position: Int) {
        if (currentIndex != -1) {
            unselectIndexView(currentIndex)
        }
        selectIndexView(position)
        currentIndex = position
    }

    /**
     * Turns a letter position into the tip's vertical bias along the strip, 0 at the top and 1 at
     * the bottom; with 5 letters, index 2 gives 2 / 4 = 0.5, centring the tip on the middle
     * letter.
     */
    private fun indexToBias(index: Int): Float {
        return index.toFloat() / (indexLl.childCount - 1)
    }

    /**
     * 发送消息到handler中，消息类型包括"显示tip"，"更新tip位置"，"隐藏tip"
     *
     * @param msgType 消息类型
     * @param index   索引值，当类型为"隐藏tip"时，index为null
     */
    private fun sendMessage(msgType: Int, index: Int? = null) {
        val msg = Message.obtain()
        msg.what = msgType
        // The index goes into a Bundle only when given, which is why the hide message carries
        // none.
        if (index != null) {
            msg.data = Bundle().apply { putInt("index", index) }
        }
        handler.sendMessage(msg)
    }

    private fun createIndexItemView(model: AlphabeticalIndexModel<T>): TextView {
        return TextView(context).apply {
            // Each letter is 16dp square; the touch mapping in updateIndex(ArrayList) relies on
            // this height.
            layoutParams = LinearLayout.LayoutParams(16.dp.toInt(), 16.dp.toInt())
            text = model.searchIndex
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(resources.getColor(if (model.isSelected) R.color.white else R.color.gray_6d6f73))
            if (model.isSelected) {
                setBackgroundResource(R.drawable.bg_fd2866_corner_18dp)
            } else {
                setBackgroundColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Scrolls so row position starts at the top. Rows after the first carry a singleGap top
     * decoration, so the -singleGap offset moves that gap above the edge; row 0 has no top gap and
     * uses 0.
     */
    fun scrollToPositionExactly(position: Int) {
        with(contentRv.layoutManager as LinearLayoutManager) {
            if (position == 0) {
                scrollToPositionWithOffset(position, 0)
            } else {
                scrollToPositionWithOffset(position, -singleGap)
            }
        }
    }

    /**
     * Fades the tip from 0 to 1 over 200 ms; handleMsg sets alpha 0 in the set first so the tip
     * does not flash at full opacity.
     */
    private fun showIndexTipAnim() {
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
            addUpdateListener { indexTipTv.alpha = it.animatedValue as Float }
        }
        anim.start()
    }

    private fun hideIndexTipAnim() {
        val anim = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 200
            addUpdateListener { indexTipTv.alpha = it.animatedValue as Float }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Visibility is changed in the shared set rather than on the view, because each
                // applyTo call writes the set's visibility back onto the tip.
                override fun onAnimationEnd(animation: Animator?) {
                    cSet?.setVisibility(R.id.searcher_index_tip, View.GONE)
                    cSet?.applyTo(this@AlphabeticalSearcherView)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
        anim.start()
    }

    /**
     * Show and update run the same steps, except that show starts at alpha 0 and fades in, while
     * update sets alpha 1 at once.
     */
    override fun handleMsg(msg: Message?) {
        msg?.also {
            when (it.what) {
                MSG_WHAT_SHOW_TIP -> {
                    val index = it.data.getInt("index", -1)
                    // -1 is the Bundle default, meaning the message carried no index.
                    if (index == -1) {
                        return
                    }
                    updateIndex(index)
                    scrollToPositionExactly(index)
                    // Vibrates for 50 ms as feedback for each new letter.
                    vibrator.vibrate(50)
                    val bias = indexToBias(index)
                    val text = (indexLl.getChildAt(index) as TextView).text
                    indexTipTv.text = text
                    // Slides the tip to the letter by bias, then makes it visible and applies the
                    // set so the change takes effect.
                    cSet?.setVerticalBias(R.id.searcher_index_tip, bias)
                    cSet?.setVisibility(R.id.searcher_index_tip, View.VISIBLE)
                    cSet?.setAlpha(R.id.searcher_index_tip, 0f)
                    cSet?.applyTo(this)
                    showIndexTipAnim()
                }
                MSG_WHAT_UPDATE_TIP -> {
                    val index = it.data.getInt("index", -1)
                    if (index == -1) {
                        return
                    }
                    updateIndex(index)
                    scrollToPositionExactly(index)
                    vibrator.vibrate(50)
                    val bias = indexToBias(index)
                    val text = (indexLl.getChildAt(index) as TextView).text
                    indexTipTv.text = text
                    cSet?.setVerticalBias(R.id.searcher_index_tip, bias)
                    cSet?.setVisibility(R.id.searcher_index_tip, View.VISIBLE)
                    cSet?.setAlpha(R.id.searcher_index_tip, 1f)
                    cSet?.applyTo(this)
                }
                MSG_WHAT_HIDE_TIP -> {
                    hideIndexTipAnim()
                }
            }
        }
    }

    /**
     * 该类用于设置AlphabeticalSearcherView的原子布局
     */
    inner class AlphabeticalSearcherConstraintSet : ConstraintSet() {
        /**
         * The list fills the width left of the strip (width 0 means match constraints) and stays
         * 24dp clear of it. The strip is 20dp wide, 8dp from the right edge and centred vertically
         * between 6dp margins. The tip spans the strip's height so its vertical bias slides it
         * along the letters; it sits 16dp left of the strip and starts hidden at bias 0.
         */
        init {
            /*内容recyclerView*/
            constrainWidth(R.id.searcher_content, 0)
            constrainHeight(R.id.searcher_content, ViewGroup.LayoutParams.WRAP_CONTENT)
            connect(R.id.searcher_content, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(R.id.searcher_content, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(R.id.searcher_content, ConstraintSet.RIGHT, R.id.searcher_indexes, ConstraintSet.LEFT, 24.dp.toInt())

            /*右侧索引指示器*/
            constrainWidth(R.id.searcher_indexes, 20.dp.toInt())
            constrainHeight(R.id.searcher_indexes, ViewGroup.LayoutParams.WRAP_CONTENT)
            connect(R.id.searcher_indexes, ConstraintSet.LEFT, R.id.searcher_content, ConstraintSet.RIGHT)
            connect(R.id.searcher_indexes, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 8.dp.toInt())
            connect(R.id.searcher_indexes, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 6.dp.toInt())
            connect(R.id.searcher_indexes, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 6.dp.toInt())

            /*首字母选择提示*/
            setVisibility(R.id.searcher_index_tip, View.GONE)
            constrainWidth(R.id.searcher_index_tip, ViewGroup.LayoutParams.WRAP_CONTENT)
            constrainHeight(R.id.searcher_index_tip, 30.dp.toInt())
            connect(R.id.searcher_index_tip, ConstraintSet.TOP, R.id.searcher_indexes, ConstraintSet.TOP)
            connect(R.id.searcher_index_tip, ConstraintSet.BOTTOM, R.id.searcher_indexes, ConstraintSet.BOTTOM)
            connect(R.id.searcher_index_tip, ConstraintSet.RIGHT, R.id.searcher_indexes, ConstraintSet.LEFT, 16.dp.toInt())
            setVerticalBias(R.id.searcher_index_tip, 0f)
        }
    }

}
