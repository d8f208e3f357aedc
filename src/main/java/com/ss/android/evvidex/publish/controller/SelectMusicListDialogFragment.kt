/*
 * Shows a full-screen dialog for choosing background music: a tab pager of chart lists, filled
 * once the entrance animation ends, and a search box whose results appear in a
 * SelectMusicResultContainer laid over the pager. Playback and selection are not done here. Plays,
 * stops and picks are forwarded to an OnSelectMusicClickListener received through
 * onReceiveDialogListener, and a no-music model stands for stop. The text of the action label
 * doubles as state: while it shows the search string a tap runs a search, and while it shows the
 * cancel string a tap closes the search panel. Hot words and the default hint come from two HTTP
 * requests started when the view is created, and onDismiss reports whether a track was picked.
 */
package com.ss.android.evvidex.publish.controller

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.music.MediaPlayerController
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.publish.model.BeatMusicChartPlayEvent
import com.ss.android.evvidex.publish.model.HotSearchWordsResult
import com.ss.android.evvidex.publish.model.SearchMusicDefaultResult
import com.ss.android.evvidex.publish.view.HotMusicTagPickVIew
import com.ss.android.evvidex.publish.view.MusicModelViewHolder

import de.greenrobot.event.EventBus

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action2

import rx.functions.Action1

@PageName("dialog_select_music_list")
open class SelectMusicListDialogFragment : BaseDialogFragment(), CoroutineScope by MainScope() {

    private lateinit var mPagerTabs: PagerSlidingTabStrip
    private var mPagerAdapter: BeatMusicSelectPagerAdapter? = null
    private lateinit var mViewPager: ViewPager
    /**
     * Index of the highlighted tab. onPageSelected restyles the tab at this index back to normal
     * before moving it, and addFragments bolds it after the tabs are rebuilt, so both read the
     * same value.
     */
    var lastTabIndex = 0
    protected lateinit var mSearchContentEt: EditText
    private lateinit var mSearchActionTv: TextView
    private lateinit var mSearchResultFl: FrameLayout
    private lateinit var mSearchResultRecyclerView: RecyclerView
    private lateinit var mIvCancelBtn: ImageView
    private lateinit var mCancelIv: ImageView
    private lateinit var mHotSearchWord: HotMusicTagPickVIew
    private lateinit var mHotSearchTag: TextView
    private lateinit var mHotSearchContainer: RelativeLayout
    /**
     * Both labels are read once from application resources at construction. The action label's
     * click handler compares its displayed text with these exact strings, so a label with any
     * other text makes a tap do nothing.
     */
    private val cCancelSearchStr = EvviDexApplication.instance().resources.getString(R.string.cancel_search_music)
    private val cSearchStr = EvviDexApplication.instance().resources.getString(R.string.search_music)
    private lateinit var mSelectMusicResultContainer: SelectMusicResultContainer
    var mOnSelectMusicClickListener: OnSelectMusicClickListener? = null
    /**
     * Track the caller was playing when the dialog opened, taken from the arguments. Cancelling
     * search resumes it, the item animation hooks find their view holder through it, and startPlay
     * replaces it.
     */
    var mCurrentPlayMusicModel: MusicModel? = null
    /**
     * Passed both into each tab fragment's arguments and to the search result container;
     * subclasses can override it.
     */
    protected open val showRecommendCount = true
    /**
     * Set only when a result is picked with use. onDismiss passes it on so the listener can tell a
     * pick from a plain close.
     */
    var mMusicSelected: Boolean = false

    var mHeaderViewPager: HeaderViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_music, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        // EventBus registration happens only when arguments exist. onDestroy checks isRegistered
        // before unregistering, because a fragment built without arguments never registered.
        arguments?.let {
            val param = it.getSerializable(KEY_CURRENT_PLAY_MUSIC_MODEL)
            if (param is MusicModel) {
                mCurrentPlayMusicModel = param
            }
            EventBus.getDefault().register(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // The pager tabs are created only when the entrance animation ends, and are skipped if the
        // view is no longer valid by then.
        view?.let { tryShowAnim(it, true, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                if (isViewValid) addFragments()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        }) }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHeaderViewPager = view.findViewById(R.id.my_header__viewPager)
        mPagerTabs = view.findViewById(R.id.pager_tabs) as PagerSlidingTabStrip
        mPagerTabs.setMaxWidthByIndicator(true, 17)
        mViewPager = view.findViewById(R.id.view_pager_for_tag)
        activity?.let {
            // With no activity attached the adapter stays null, and addFragments then has no
            // adapter to give its tabs to.
            mPagerAdapter = BeatMusicSelectPagerAdapter(it, childFragmentManager, mHeaderViewPager)
        }
        mViewPager.adapter = mPagerAdapter
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby chart tabs does not recreate them.
        mViewPager.offscreenPageLimit = 3
        mPagerTabs.setViewPager(mViewPager)

        mPagerAdapter?.let { mViewPager.adapter = it }

        mViewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Restyles only when the tab strip's children are TextViews: the old tab goes back
                // to grey, 14dp and normal, and the new one becomes black, 16dp and bold. For
                // example, moving from tab 0 to tab 2 un-bolds child 0, bolds child 2 and stores
                // 2.
                val tab = mPagerTabs.tabsContainer.getChildAt(lastTabIndex)
                if (tab is TextView){
                    tab.setTextColor(getResourceColor(R.color.gray_7b))
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f)
                    tab.setTypeface(Typeface.DEFAULT,Typeface.NORMAL)
                }

                val tab2 = mPagerTabs.tabsContainer.getChildAt(position)
                if (tab2 is TextView){
                    tab2.setTextColor(getResourceColor(R.color.black_2))
                    tab2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
                    tab2.setTypeface(Typeface.DEFAULT,Typeface.BOLD)
                }

                lastTabIndex = position
            }

        })

        mLoadStateManager?.showLoading()
        mHotSearchWord = view.findViewById(R.id.view_hot_search_words)
        mHotSearchContainer = view.findViewById(R.id.view_hot_search_words_container)
        mHotSearchTag = view.findViewById(R.id.tv_hotsearch_title)
        mIvCancelBtn = view.findViewById(R.id.et_search_music_content_cancel_btn)
        mCancelIv = view.findViewById(R.id.iv_cancel)
        // Allowing state loss lets the dialog close even after the host has saved its state.
        mCancelIv.noDoubleClick(Action1<Void> {
            dismissAllowingStateLoss()
        })
        // Clearing the text fires afterTextChanged with an empty value, which resets the action
        // label to the cancel string but leaves the search panel open.
        mIvCancelBtn.setOnClickListener {
            mSearchContentEt.setText("")
            it.setVisible(false)
        }
        mSearchContentEt = view.findViewById(R.id.et_search_music_content)
        mSearchContentEt.setHintTextColor(resources.getColor(R.color.hint_color))
        // The cursor stays hidden until the first touch, which the touch listener below treats as
        // the start of search mode.
        mSearchContentEt.isCursorVisible = false
        mSearchActionTv = view.findViewById(R.id.tv_search_music_action)
        mSearchResultFl = view.findViewById(R.id.fl_search_music_container)
        mSearchResultRecyclerView = view.findViewById(R.id.search_music_rv)
        mSearchResultRecyclerView.setRecycledViewPool(recyclerViewPool)
        mSearchContentEt.addTextChangedListener(object : TextWatcher {
            // Every non-empty edit, whether typed or set in code, runs an automatic search.
            // startSearch then sets the label back to the cancel string, so after a keystroke the
            // label reads cancel and a tap closes the panel. Empty text only recolors the label.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    mIvCancelBtn.setVisible(true)
                    mSearchActionTv.setTextColor(resources.getColor(R.color.theme_1))
                    mSearchActionTv.setText(cSearchStr)
                    startSearch(true)
                } else {
                    mSearchActionTv.setTextColor(resources.getColor(R.color.black))
                    mSearchActionTv.setText(cCancelSearchStr)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        mSearchContentEt.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                mSearchContentEt.isCursorVisible = true

                // The action label is hidden only while search mode is off, so this block runs on
                // the first touch after opening or after a cancel. It opens the result panel,
                // stops playback with a no-music model and posts a BeatMusicChartPlayEvent with an
                // empty string. Returning false leaves the touch unconsumed, so the EditText still
                // handles it itself.
                if (mSearchActionTv.visibility != View.VISIBLE) {
                    mSearchResultFl.visibility = View.VISIBLE
                    mSearchActionTv.visibility = View.VISIBLE
                    mSearchActionTv.text = cCancelSearchStr
                    mSearchActionTv.setTextColor(resources.getColor(R.color.black))
                    mOnSelectMusicClickListener?.onMusicPlayClicked(MusicModel.makeNoMusicModel())
                    EventBus.getDefault().post(BeatMusicChartPlayEvent(""))
                }

                return false
            }

        })
        mSearchContentEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search key is consumed. An empty box is not logged as manual
                // here; startSearch logs it as a default search instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val text = mSearchContentEt.text.toString()
                    if (text.isNotEmpty()) {
                        LogFacade.clickMusicSearch("search", "manual")
                    }
                    startSearch()
                    return true
                }
                return false
            }
        })

        val resultClickListener = object : SelectMusicResultContainer.SelectMusicResultClickListener {
            // Picking a result hands it to the listener, records the pick for onDismiss and closes
            // the dialog.
            override fun onSelectMusicClicked(musicModel: MusicModel) {
                mOnSelectMusicClickListener?.onMusicSelected(musicModel)
                mMusicSelected = true
                LogFacade.clickMusicSelect("music_result", "use", musicModel.musicId)
                dismissAllowingStateLoss()
            }

            // A preview only logs and forwards the model, then returns it to the container
            // unchanged.
            override fun onPlayMusicClicked(musicModel: MusicModel): MusicModel {
                LogFacade.clickMusicSelect("music_result", "select", musicModel.musicId)
                mOnSelectMusicClickListener?.onMusicPlayClicked(musicModel)
                return musicModel
            }
        }
        mSelectMusicResultContainer = SelectMusicResultContainer(this, mSearchResultFl, mSearchResultRecyclerView, resultClickListener, showRecommendCount)
        mSearchActionTv.noDoubleClick(Action1<Void> {
            val actionText = mSearchActionTv.text.toString()
            // The cancel branch hides the label, which turns search mode off, so the next touch on
            // the box reopens it. Playback returns to the caller's original track, or stops when
            // none was passed.
            if (actionText == cSearchStr) {
                startSearch()
                LogFacade.clickMusicSearch("search", "manual")
            } else if (actionText == cCancelSearchStr) {
                mIvCancelBtn.setVisible(false)
                mSearchActionTv.visibility = View.GONE
                mSearchResultFl.visibility = View.GONE
                mSearchContentEt.setText("")
                mSearchContentEt.isCursorVisible = false
                hidKeyBoard(mSearchContentEt)
                mSelectMusicResultContainer.dismiss()
                mOnSelectMusicClickListener?.onMusicPlayClicked(mCurrentPlayMusicModel
                        ?: MusicModel.makeNoMusicModel())
                LogFacade.clickMusicSearch("close", "")
            }
        })


        // Setting the tag into the box fires afterTextChanged, which already starts an automatic
        // search. A tag tap therefore runs two searches: first with mode 0 from the watcher, then
        // the explicit startSearch with mode 1, which also hides the keyboard.
        mHotSearchWord.tagClickAction = (object : Action2<View, String> {
            override fun action(view: View, tag: String) {
                mSearchResultFl.visibility = View.VISIBLE
                mSearchActionTv.visibility = View.VISIBLE
                mOnSelectMusicClickListener?.onMusicPlayClicked(MusicModel.makeNoMusicModel())

                val builder = SpannableStringBuilder(tag)
                mSearchContentEt.text = builder
                mSearchActionTv.text = cSearchStr
                mSearchActionTv.setTextColor(resources.getColor(R.color.theme_1))
                LogFacade.clickMusicSearch("search", "hot")
                startSearch()
            }
        })
        // Both requests answer asynchronously, filling the hot word view and the search hint when
        // they succeed.
        getHotSearchWords()
        getSearchDefaultText()
    }

    /**
     * Builds one BeatMusicSelectFragment tab per entry of the select-music config, passing the
     * entry's query as the music type and its name as the tab title. An empty config yields a
     * single fallback tab of type daily_usage. After notifyDataSetChanged rebuilds the tab views,
     * the tab at lastTabIndex is bolded here, because onPageSelected does not fire for the page
     * already shown.
     */
    private fun addFragments() {
        val fragments = ArrayList<TabFragmentDelegate>()
        val musicConfig = AppSettingManager.mSelectMusicConfig
        if (musicConfig.isNotEmpty()) {
            musicConfig.forEach{
                val args = Bundle()
                args.putString("fragment_music_type", it.query)
                args.putBoolean("show_recommend_count", showRecommendCount)
                val tab = PagerSlidingTabStrip.Tab(it.name, it.name)
                val tabFragment = TabFragmentDelegate(tab, BeatMusicSelectFragment::class.java, args)
                fragments.add(tabFragment)
            }
        } else {
            val args = Bundle()
            args.putString("fragment_music_type", "daily_usage")
            args.putBoolean("show_recommend_count", showRecommendCount)
            val tab = PagerSlidingTabStrip.Tab("示例热门榜", "示例热门榜")
            val tabFragment = TabFragmentDelegate(tab, BeatMusicSelectFragment::class.java, args)
            fragments.add(tabFragment)
        }

        mPagerAdapter?.setFragments(fragments)

        mPagerTabs.notifyDataSetChanged()

        val tab = mPagerTabs.tabsContainer.getChildAt(lastTabIndex)

        if (tab is TextView){
            tab.setTextColor(getResourceColor(R.color.black_2))
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
            tab.setTypeface(Typeface.DEFAULT,Typeface.BOLD)
        }

    }

    /**
     * Created at construction, so it exists before onViewCreated hands it to the search
     * RecyclerView.
     */
    val recyclerViewPool = RecyclerView.RecycledViewPool()

    /**
     * Uses the first default term as the search box hint, which startSearch searches when the box
     * is empty. A null or empty list leaves the hint as it was.
     */
    protected open fun getSearchDefaultText(){
        val params = HashMap<String, String>()

        HttpAgent.get(Urls.TC_GET_SEARCH_DEFAULT_KEY, params, object :JsonResponseHandler<SearchMusicDefaultResult>(){

            override fun success(result: SearchMusicDefaultResult) {
                if (result.defaults != null && result.defaults.isNotEmpty()) {
                    mSearchContentEt.setHint(result.defaults.get(0))
                }

            }
        })
    }

    private fun getHotSearchWords() {

        val params = HashMap<String, String>()

        // A null hotwords list still replaces the tags, with an empty list.
        HttpAgent.get(Urls.TC_GET_HOT_SEARCH_WORD, params, object : JsonResponseHandler<HotSearchWordsResult>() {
            override fun success(result: HotSearchWordsResult) {
                var list = ArrayList<String>()
                result.hotwords?.let { hotwords ->
                    for (s in hotwords) {
                        list.add(s)
                    }
                }
                mHotSearchWord.entityTags = list
            }

        })
    }

    /**
     * Switches the label to cancel, then asks the result container to search. The third argument
     * is 0 for searches fired by typing and 1 for explicit ones. The callback, when the container
     * invokes it, hides the keyboard only for explicit searches, stops playback with a no-music
     * model and returns true.
     */
    private fun startSearch(autoSearch: Boolean = false) {
        mSearchActionTv.text = cCancelSearchStr
        mSearchActionTv.setTextColor(resources.getColor(R.color.black))
        var text = mSearchContentEt.text.toString()
        val inputText = mSearchContentEt.text.toString()
        // an empty query falls back to the hint text
        if (inputText.isEmpty()) {
            text = mSearchContentEt.hint.toString()
            // Clearing the box fires afterTextChanged with empty text, which only recolors the
            // label; the hint is searched while the box itself shows nothing.
            mSearchContentEt.text = SpannableStringBuilder("")
            LogFacade.clickMusicSearch("search", "default")
        }

        mSelectMusicResultContainer.startSearchMusic(true, text, if (autoSearch) "0" else "1", {
            if (!autoSearch) {
                hidKeyBoard(mSearchContentEt)
            }
            mOnSelectMusicClickListener?.onMusicPlayClicked(MusicModel.makeNoMusicModel())
            true
        })
    }


    /**
     * Returns early when the same model is already playing. Otherwise it unmarks the previous
     * model, marks this one and forwards it. The check uses the model's equals, so an equal but
     * distinct instance counts as the same track.
     */
    private fun startPlay(model: MusicModel) {
        if (mCurrentPlayMusicModel == model && MediaPlayerController.instance.isPlaying()) {
            return
        }
        if (mCurrentPlayMusicModel != model && mCurrentPlayMusicModel != null) {
            mCurrentPlayMusicModel!!.isSelected = false
        }

        mCurrentPlayMusicModel = model
        model.isSelected = true
        mOnSelectMusicClickListener?.onMusicPlayClicked(model);
    }


    /**
     * Only a listener implementing OnSelectMusicClickListener is kept; any other leaves the
     * previous one in place.
     */
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is OnSelectMusicClickListener) {
            mOnSelectMusicClickListener = listener
        }
    }

    override fun onResume() {
        // Resumes the playing item's animation before super. The holder is found through the
        // current model, so nothing happens when that model has no MusicModelViewHolder.
        startItemAnimate(true)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Stops with the pause flag set here, and with it cleared in onDestroyView when the views
        // go away.
        stopItemAnimate(true)
    }

    override fun onDestroyView() {
        stopItemAnimate(false)
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    private fun stopItemAnimate(isPause: Boolean) {
        val viewHolder = mCurrentPlayMusicModel?.getCurrentPlayViewHolder()
        if (viewHolder is MusicModelViewHolder) {
            viewHolder.stopAnimate(isPause)
        }
    }

    private fun startItemAnimate(isResume: Boolean) {
        val viewHolder = mCurrentPlayMusicModel?.getCurrentPlayViewHolder()
        if (viewHolder is MusicModelViewHolder) {
            viewHolder.startAnimate(isResume)
        }
    }

    /**
     * Callbacks the host implements. A no-music model passed to onMusicPlayClicked means stop, and
     * onDismiss receives the pick flag.
     */
    interface OnSelectMusicClickListener : BaseDialogFragment.BaseDialogListener {
        fun onMusicSelected(musicModel: MusicModel)
        fun onMusicPlayClicked(currentPlayMusicModel: MusicModel)
        fun onTccMusicPlayClicked(musicModel: MusicModel)

        fun onDismiss(dialog: DialogInterface?, currentPlayMusicModel: MusicModel?, musicSelected: Boolean)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports a no-music model and whether a track was chosen, regardless of how the dialog
        // closed. mCurrentPlayMusicModel is the caller's track, which plays in the tabs or the
        // search list don't replace, so reporting it would keep the caller from resuming its own.
        mOnSelectMusicClickListener?.onDismiss(dialog, MusicModel.makeNoMusicModel(), mMusicSelected)
    }

    /**
     * EventBus delivers posted BeatMusicChartPlayEvent objects to this method on the main thread
     * by its name, including the ones this dialog posts itself; the body does nothing with them.
     */
    fun onEventMainThread(event: BeatMusicChartPlayEvent) {

    }

    companion object {
        const val KEY_CURRENT_PLAY_MUSIC_MODEL = "current_play_music_model"

        /**
         * The arguments always hold the cancel flag and a model, so a fragment built here always
         * registers with EventBus in onCreate.
         */
        @JvmStatic
        fun make(cancelable: Boolean, selectMusicModel: MusicModel?): SelectMusicListDialogFragment {
            val fragment = SelectMusicListDialogFragment()
            val args = Bundle()
            putCancelableParam(args, cancelable)
            // The argument holds the passed model, or a no-music model when none is given, so
            // onCreate starts with that as the current model.
            args.putSerializable(KEY_CURRENT_PLAY_MUSIC_MODEL, (selectMusicModel ?: MusicModel.makeNoMusicModel()) as Serializable)
            fragment.arguments = args
            return fragment
        }
    }
}
