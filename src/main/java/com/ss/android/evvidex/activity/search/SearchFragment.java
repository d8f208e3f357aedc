/*
 * Shows a search box above a pager with two tabs, one for tag search and one for user search.
 * Typing or tapping the search button posts a message to a main-looper WeakHandler. handleMsg then
 * reads the current text and, when it is non-empty, gives it to each tab fragment the adapter has
 * created. onViewCreated sets things up in a fixed order: the adapter, optional delegates, binding
 * the tab strip, then addFragments. addFragments installs the two fixed tabs, each carrying the
 * site id read from shared preferences just before. It ends by styling the strip and calling
 * fristLoad.
 */
package com.ss.android.evvidex.activity.search;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.explore.TagSearchFragment;
import com.ss.android.evvidex.explore.UserSearchFragment;
import com.ss.android.evvidex.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.view.fragment.TabFragmentDelegate;
import com.ss.android.evvidex.view.fragment.TabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseFragment implements WeakHandler.IHandler, View.OnClickListener {

    // UI
    private EditText mSearchEditText;
    private View mBtnSearch;
    private InputMethodManager mInputManager;
    private String mSiteId;

    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mPagerAdapter;

    //handler
    private final int MSG_WHAT_TEXT_CHANGE = 1001;
    /**
     * Message codes dispatched in handleMsg.
     */
    private final int MSG_WHAT_CHANGE_SEARCH_BG = 1002;

    // 标签
    private final String TAG_SEARCHE_TAG = "标签";
    /**
     * Tab titles. addFragments also compares a title with TAG_SEARCHE_TAG to choose the fragment
     * class for that tab.
     */
    private final String TAG_SEARCHE_USER = "用户";

    /**
     * Page selected after delegates from getTabFragmentDelegates are applied; it is never
     * reassigned here, so it stays 0.
     */
    private int mPageIndex = 0;
    /**
     * Bound to the main looper, so handleMsg runs on the UI thread and may touch views and
     * fragments.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    public SearchFragment() {
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_TEXT_CHANGE:
                String searchKey = mSearchEditText.getText().toString();
                if (!TextUtils.isEmpty(searchKey)) {
                    // Positions whose fragment the adapter has not built yet return null and are
                    // skipped; they get no key until the next change.
                    int count = mPagerAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        Fragment fragment = mPagerAdapter.getFragment(i);
                        if (fragment != null && fragment instanceof TagSearchFragment) {
                            ((TagSearchFragment) fragment).setmSearchKey(searchKey);
                        } else if (fragment != null && fragment instanceof UserSearchFragment) {
                            ((UserSearchFragment) fragment).setmSearchKey(searchKey);
                        }
                    }
                }
                break;
            case MSG_WHAT_CHANGE_SEARCH_BG:
                int topIndex = msg.arg1;
                break;
            default:
                break;
        }
    }

    /**
     * Factory that stores the position in the arguments under "position".
     */
    public static SearchFragment instantiation(int position, String pageTag) {

        SearchFragment fragment = new SearchFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "SearchFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The base class inflates getLayoutResId(). initView must run here, because onViewCreated
        // uses the views it looks up.
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mRootView);
        return mRootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.search_fragment;
    }

    private void initView(View view) {
        mSearchEditText = (EditText) view.findViewById(R.id.search_edittext);
        mBtnSearch = view.findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(this);
        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.search_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.search_viewpager);
        // Keeps up to two pages on each side alive, so once both tabs are built they stay
        // reachable from handleMsg.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //loadstateview
        View mLoadStatelView = view.findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        //lisener
        initSearchEditText();
        //初始化siteid
        mSiteId = SharedPrefHelper.getInstance().getSp().getString("user_identity", null);
        // The site id read just above must be set before addFragments, which copies it into each
        // tab's arguments. It is null when the preference is absent.
        mPagerAdapter = new TabFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        List<TabFragmentDelegate> fragmentDelegates = getTabFragmentDelegates();
        mViewPager.setAdapter(mPagerAdapter);
        // Runs only for a non-empty delegate list. getTabFragmentDelegates returns an empty list
        // here, so the tabs come from addFragments below.
        if (fragmentDelegates != null && !fragmentDelegates.isEmpty()) {
            mPagerAdapter.setFragments(fragmentDelegates);
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(mPageIndex);
        }
        // The strip is bound before the tabs are installed, which is why addFragments ends by
        // calling notifyDataSetChanged on the strip.
        mTabStrip.setViewPager(mViewPager);
        addFragments();

        // Each tab is content-width, tab_item_height tall, with mine_tab_margin on its left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.tab_item_height));
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.mine_tab_margin);

        mTabStrip.setTabLayoutParams(params);
        mTabStrip.setTabGravity(1);
        mTabStrip.updateIndicatorColor(getResources().getColor(R.color.huangse_1));

        fristLoad();
    }

    @Override
    protected void fristLoad() {
        Map<String, String> headers = new HashMap<>();
        String userToken = SharedPrefHelper.getInstance().getSp().getString("user_token", null);
        if (!TextUtils.isEmpty(userToken)) {
            headers.put("token", userToken);
        }
        headers.put("platform", "android");
        showLoading();
    }

    private void initSearchEditText() {
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, queues a text-change message. The handler reads
                // the field afresh, so it always uses the latest text.
                mHandler.sendEmptyMessage(MSG_WHAT_TEXT_CHANGE);
            }
        });
    }

    /**
     * Builds the tag tab and then the user tab, each with a fresh Bundle holding the site id. The
     * result replaces whatever list the adapter held.
     */
    private void addFragments() {

        List<TabFragmentDelegate> delegates = new ArrayList<TabFragmentDelegate>();


        List<String> tabList = new ArrayList<String>();
        tabList.add(TAG_SEARCHE_TAG);
        tabList.add(TAG_SEARCHE_USER);

        for (String tabInfo : tabList) {
            Bundle tabArgs = new Bundle();
            tabArgs.putString("siteid", mSiteId);
            PagerSlidingTabStrip.Tab tab = new PagerSlidingTabStrip.Tab(tabInfo, tabInfo);
            // A title equal to TAG_SEARCHE_TAG selects TagSearchFragment; any other title selects
            // UserSearchFragment.
            TabFragmentDelegate delegate = new TabFragmentDelegate(tab, TAG_SEARCHE_TAG.equals(tabInfo) ? TagSearchFragment.class : UserSearchFragment.class, tabArgs);
            delegates.add(delegate);
        }
        mPagerAdapter.setFragments(delegates);
        mTabStrip.notifyDataSetChanged();
    }


    /**
     * Returns an immutable empty list, which makes onViewCreated skip its setFragments branch.
     */
    public List<TabFragmentDelegate> getTabFragmentDelegates() {
        return Collections.emptyList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_search:
                // The search button takes the same path as typing and re-sends the current key to
                // each tab.
                mHandler.sendEmptyMessage(MSG_WHAT_TEXT_CHANGE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
