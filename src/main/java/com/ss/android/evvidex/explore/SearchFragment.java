/*
 * Hosts an explore page in a WebView plus a collapsible search box whose results appear in a
 * two-tab pager of tag and user search fragments. Tapping the tip view opens the box, narrows the
 * background through a MyTimerTask animation and raises the keyboard. The cancel button or the
 * back key reverses all of this. Each text edit posts MSG_WHAT_TEXT_CHANGE to mHandler, and
 * handleMsg pushes the current key into the tab fragments, which run their own searches. Timer
 * ticks run off the main thread and reach views only through messages to mHandler. Links tapped in
 * the page are intercepted and turned into in-app screens.
 */
package com.ss.android.evvidex.explore;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.base.BackHandledFragment;
import com.ss.android.evvidex.base.BaseWebView;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.view.fragment.TabFragmentPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFragment extends BackHandledFragment
implements WeakHandler.IHandler,View.OnClickListener {
    
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mPagerAdapter;
    /**
     * Page the pager opens on; it is never reassigned in this class, so the first tab (tags) is
     * selected.
     */
    private int mPageIndex = 0;
    
    private View mTabTipTextView;
    private View mSearchCancel;
    private EditText mSearchEditText;
    private View mSearchFrameBg;
    private View mSearchResultLayout;
    private final String PAGE_TAG = "SearchFragment";
    /**
     * Read from the shared preferences key user_identity in onViewCreated and passed to each tab
     * as the siteid extra; it is null when that key is absent.
     */
    private String mSiteId;
    
    
    /**
     * Message codes for mHandler: the text-change code fans the search key out to the tabs, and
     * the search-bg code resizes the background to msg.arg1 pixels.
     */
    private final int MSG_WHAT_TEXT_CHANGE = 1001;
    private final int MSG_WHAT_CHANGE_SEARCH_BG = 1002;

    
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_TEXT_CHANGE:{
                String searchKey = mSearchEditText.getText().toString();
                
                // An empty key is ignored, so clearing the box leaves the last results in the tabs
                // instead of starting a search.
                if(!TextUtils.isEmpty(searchKey))
                {
                    int count = mPagerAdapter.getCount();
                    for(int i = 0;i<count;i++)
                    {
                       // Null entries are skipped, so a tab without a live fragment misses this
                       // key.
                       Fragment fragment = mPagerAdapter.getFragment(i);
                       if(fragment != null && fragment instanceof TagSearchFragment)
                       {
                           TagSearchFragment tagFragment = (TagSearchFragment) fragment;
                           // setmSearchKey also starts that tab's search, so every edit sends one
                           // request per tab that receives the key.
                           tagFragment.setmSearchKey(searchKey);
                       }
                       else if(fragment != null && fragment instanceof UserSearchFragment)
                       {
                           UserSearchFragment userFragment = (UserSearchFragment) fragment;
                           userFragment.setmSearchKey(searchKey);
                       }
                           
                    }
                }
                
                break;
            }
            case MSG_WHAT_CHANGE_SEARCH_BG:{
                // arg1 is the absolute target width computed by MyTimerTask; the height is kept at
                // the view's current height.
                int bgWidth = msg.arg1;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgWidth, mSearchFrameBg.getHeight());
                mSearchFrameBg.setLayoutParams(layoutParams);
                mSearchFrameBg.requestLayout();
            }
            default:
                break;
        }
    }
    
    
    private BaseWebView mBaseWebView;
    /**
     * Bound to the main looper so that messages sent from the Timer thread are handled on the
     * thread where views may be touched.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    
    /**
     * Factory that stores position in the arguments bundle under the key "position".
     */
    public static SearchFragment instantiation(int position) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    private InputMethodManager mInputManager;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Cached here because onClick shows and hides the soft keyboard through it.
        mInputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.search_fragment_old;
    }

    
    private void initView(View view)
    {
        mBaseWebView = (BaseWebView) view.findViewById(R.id.search_webview);
        // This is the nested WebChromeClient declared below, not the platform class directly.
        mBaseWebView.setWebChromeClient(new WebChromeClient());
        mBaseWebView.setWebViewClient(mWebViewClient);
        WebSettings webSettings = mBaseWebView.getSettings();
        // LOAD_NO_CACHE makes each fristLoad fetch the explore page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        mSearchFrameBg  = view.findViewById(R.id.search_bg);
        mTabTipTextView = view.findViewById(R.id.search_tab_tip);
        mTabTipTextView.setOnClickListener(this);
        
        mSearchEditText = (EditText)view.findViewById(R.id.search_edittext);
        mSearchCancel = view.findViewById(R.id.search_cancel);
        mSearchCancel.setOnClickListener(this);
        mSearchResultLayout = view.findViewById(R.id.search_layout);
        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.search_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.search_viewpager);
        // Keeping pages up to two away attached covers both search tabs, so handleMsg can reach
        // each tab's fragment without the user visiting it first.
        mViewPager.setOffscreenPageLimit(2);
        
    }
    
    private int mCancelBtnWidth;
    private Animation mSearchViewAnim; 
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        
        // Cancel button width in pixels; MyTimerTask moves the background width by exactly this
        // amount.
        mCancelBtnWidth = (int) getResources().getDimension(R.dimen.search_cancel_btn_width);
        initSearchEditText();
        mSiteId = SharedPrefHelper.getInstance().getSp().getString("user_identity", null);
        mPagerAdapter = new TabFragmentPagerAdapter(getActivity(),
                getChildFragmentManager());
        // getTabFragmentDelegates returns an empty list here, so the block below is skipped and
        // the tabs come only from addFragments.
        List<TabFragmentDelegate> dataList = getTabFragmentDelegates();
        mViewPager.setAdapter(mPagerAdapter);
        if (!(dataList == null || dataList.isEmpty())) {
            mPagerAdapter.setFragments(dataList);
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mPageIndex);
        }

        // The pager already has its adapter when the strip binds to it, and addFragments then
        // fills the adapter and refreshes the strip.
        mTabStrip.setViewPager(mViewPager);
        addFragments();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.tab_item_height));
        lp.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.mine_tab_margin);
        mTabStrip.setTabLayoutParams(lp);
        mTabStrip.setTabGravity(1);
        mTabStrip.updateIndicatorColor(getResources().getColor(R.color.huangse_1));
        
        mSearchViewAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.search_edittext_translate);
        // With fill-after off, the edit text returns to its laid-out position when the slide-in
        // ends.
        mSearchViewAnim.setFillAfter(false);
        
        fristLoad();
    }
    
    @Override
    protected void fristLoad()
    {
        // The loading view stays up until onPageFinished or onReceivedError in mWebViewClient
        // replaces it.
        mBaseWebView.loadUrl(Urls.TC_EXPLORE_WEB_URL);
        showLoading();
    }
    
    private void initSearchEditText()
    {
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus drives the result pager: requestFocus in the tip click shows it, and
                // clearFocus in cancel hides it.
                if(hasFocus)
                {
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    mSearchResultLayout.setVisibility(View.GONE);
                }
            }
        });
        
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The search runs later in handleMsg, not inside the watcher; each keystroke
                // queues its own message.
                mHandler.sendEmptyMessage(MSG_WHAT_TEXT_CHANGE);
                
            }
        });

    }

    /**
     * Builds the tag and user tabs, each titled and keyed by its constant and given the siteid
     * extra, then installs them in mPagerAdapter and updates the strip.
     */
    private void addFragments() {
        List<TabFragmentDelegate> mFragmentDelegates = new ArrayList<TabFragmentDelegate>();
        
        List<String> fragmentList = new ArrayList<String>();
        fragmentList.add(TAG_SEARCHE_TAG);
        fragmentList.add(TAG_SEARCHE_USER);
        for (String fragInfo : fragmentList) {
            // A new Bundle for each tab, so the two fragments do not share one arguments object.
            Bundle extras = new Bundle();
            extras.putString("siteid", mSiteId);
            TabFragmentDelegate delegate = null;
            
            PagerSlidingTabStrip.Tab mTab = new PagerSlidingTabStrip.Tab(
                    fragInfo, fragInfo);
            // Any title other than TAG_SEARCHE_TAG maps to UserSearchFragment.
            delegate = new TabFragmentDelegate(mTab, TAG_SEARCHE_TAG.equals(fragInfo) ?TagSearchFragment.class:UserSearchFragment.class, extras);
            mFragmentDelegates.add(delegate);
        }
        mPagerAdapter.setFragments(mFragmentDelegates);
        mTabStrip.notifyDataSetChanged();
    }


    /**
     * Returns the immutable empty list, so onViewCreated installs no preset tabs.
     */
    public List<TabFragmentDelegate> getTabFragmentDelegates() {
        return Collections.emptyList();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.search_cancel:{
                // Dropping queued resize messages first stops a stale step from an earlier
                // animation from overwriting this one's width.
                mHandler.removeMessages(MSG_WHAT_CHANGE_SEARCH_BG);
                // The animation starts from the current width, and mTimer runs the task every 8
                // ms, starting at once.
                int cancelBgnWidth = mSearchFrameBg.getWidth();
                mTimer.schedule(new MyTimerTask(true, cancelBgnWidth), 0, 8);
                mSearchEditText.setVisibility(View.GONE);
                mTabTipTextView.setVisibility(View.VISIBLE);

                // Making the box unfocusable stops a touch from reopening it while hidden.
                // clearFocus then fires the focus listener, which hides the result layout.
                mSearchEditText.setFocusable(false);
                mSearchEditText.setFocusableInTouchMode(false);
                
                mSearchEditText.clearFocus();
                mInputManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                break;
            }
            case R.id.search_tab_tip:{
                mHandler.removeMessages(MSG_WHAT_CHANGE_SEARCH_BG);
                int searchBgnWidth = mSearchFrameBg.getWidth();
                // This is the opening direction: the background shrinks by mCancelBtnWidth.
                mTimer.schedule(new MyTimerTask(false, searchBgnWidth), 0, 8);
                mTabTipTextView.setVisibility(View.GONE);
                mSearchEditText.setVisibility(View.VISIBLE);
                mSearchEditText.startAnimation(mSearchViewAnim);
                
                // Focusability must be switched back on because cancel turned it off; focus and
                // keyboard are requested only when the box is not already focused.
                if(!mSearchEditText.isFocused()){
                    mSearchEditText.setFocusable(true);
                    mSearchEditText.setFocusableInTouchMode(true);
                    mSearchEditText.requestFocus();
                    mInputManager.showSoftInput(mSearchEditText, 0);
                }
                
            }
            default:
                break;
        }
        
    }
    
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Ties the root view's visibility to menu visibility. Before onCreateView, or after the
        // view is destroyed, there is no view and nothing changes.
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTimer != null)
        {
            mTimer.cancel();
        }
    }
    
    @Override
    public boolean onBackPressed() {
        // While the search box is open, back acts as the cancel button and is consumed. Otherwise
        // false leaves the key to the host.
        if(mSearchEditText.getVisibility() == View.VISIBLE)
        {
            mSearchCancel.performClick();
            return true;
        }
        else{
            return false;
        }
    }
    
    /**
     * One Timer thread serves the fragment for its whole life and runs every resize animation;
     * onDestroy cancels it.
     */
    private Timer mTimer = new Timer();
    
    /** Steps the search background width by the cancel button width, 10px per tick. */
    class MyTimerTask extends TimerTask{

        /**
         * When cancel is true the background widens (closing search); when false it narrows
         * (opening search). bgWidth is the start width, and width is the distance moved so far.
         */
        boolean cancel = false;
        int bgWidth = 0;
        int width=0;
        
        public MyTimerTask(boolean pCancel,int pBGWidth)
        {
            width = 0;
            cancel = pCancel;
            bgWidth = pBGWidth;
        }
        
        /**
         * Example with mCancelBtnWidth 45 and bgWidth 300 while opening: the ticks send 290, 280,
         * 270 and 260. On the fifth tick width reaches 50, which is not below 45, so the task
         * stops and sends the exact end width 255, never overshooting.
         */
        @Override
        public void run() {
            width = width+ 10;
            Message message = new Message();
            message.what = MSG_WHAT_CHANGE_SEARCH_BG;
            if(width < mCancelBtnWidth)
            {
                if(cancel)
                {
                    message.arg1 = bgWidth + width;
                }
                else{
                    message.arg1 = bgWidth -width; 
                }
                
                mHandler.sendMessage(message);
            }
            else
            {
                // This call is TimerTask.cancel, which stops further ticks; the boolean field with
                // the same name only picks the direction.
                cancel();
                if(cancel)
                {
                    message.arg1 = bgWidth + mCancelBtnWidth;
                }
                else{
                    message.arg1 = bgWidth - mCancelBtnWidth; 
                }
                mHandler.sendMessage(message);
            }
        }
    }
    
    /**
     * Inside this fragment this name hides android.webkit.WebChromeClient. Alerts get the default
     * handling, and progress updates are ignored.
     */
    public  class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }
    
    /**
     * Routes links from the explore page into native screens and maps page load results onto the
     * fragment's loading, no-connection and error views.
     */
    private WebViewClient mWebViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String pUrl) {
            try {
                // The URL is decoded before the scheme check and parameter parsing, so
                // percent-encoded values such as tag names arrive readable.
                String url = URLDecoder.decode(pUrl,"UTF-8");
                LogUtil.d("-----url=" + url);

                if (url.startsWith("evvidex://")) {

                    ArrayList<String> targetArgumentList = new ArrayList<String>();
                    targetArgumentList.add("id");
                    targetArgumentList.add("type");
                    targetArgumentList.add("tag_name");
                    // Only the id, type and tag_name parameters are requested; a null or empty map
                    // means no navigation.
                    HashMap<String, String> argumemntMap = Utils.parseUrlParameter(url, targetArgumentList);
                    if(argumemntMap != null && argumemntMap.size() > 0){
                       String targetID = argumemntMap.get("id");
                       String targetType = argumemntMap.get("type");
                       String targetName =argumemntMap.get("tag_name");
                       // Comparing from the literal keeps a missing type (null) from throwing; any
                       // type other than tag or site is ignored.
                       if("tag".equalsIgnoreCase(targetType)){
                           IntentUtils.startTagListActivity(getActivity(), targetID, targetName, PAGE_TAG);
                           getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                       }else if("site".equalsIgnoreCase(targetType)){
                           IntentUtils.startMinePageActivity(getActivity(),targetID,PAGE_TAG);
                           getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                       }
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returns true for every URL, so the WebView never follows a link by itself; only the
            // tag and site cases lead anywhere.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished load while offline shows the no-connection view instead of the page.
            if (!Utils.isConnected(getActivity())) {
               showNoConnect();
           } else {
               loadingFinished();
           }
           super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported load error swaps in the error view.
            showError();
        }
        
    };

   
    /**
     * Tab titles. TAG_SEARCHE_TAG also selects TagSearchFragment in addFragments; the other title
     * selects UserSearchFragment.
     */
    private final String TAG_SEARCHE_TAG  = "标签";
    private final String TAG_SEARCHE_USER = "用户";
}
