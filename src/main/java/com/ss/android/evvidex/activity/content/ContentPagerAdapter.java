/*
 * Adapts a list of activity entries into pager pages, one post per page, each built on a recycled
 * item view held by a ViewHolder. getView clears the page's container and fills it with either a
 * WebView page, for posts of type "text", or a list of images with a footer of title, excerpt and
 * tags. It then binds the author, time, comment, like and share controls. Those controls carry
 * their data in view tags and forward every click to the Callback given at construction, while tag
 * labels open tag or event pages themselves. getCount reports zero until setList has run.
 */
package com.ss.android.evvidex.activity.content;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseWebView;
import com.ss.android.evvidex.base.adapter.BasePagerAdapter;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.TCActivityEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.view.WordWrapView;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ContentPagerAdapter extends BasePagerAdapter implements View.OnClickListener{
    private Context mContext;
    private ArrayList<TCActivityEntity> mPosts;
    private Callback mCallBack;
    private float mItemBoder;
    private int mItemWidth;
    /**普通标签点击事件 */
    private View.OnClickListener mCommonTagOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            String tagname = (String)view.getTag();
            IntentUtils.startTagListActivity(mContext,null, tagname, PAGE_TAG);
            ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        }
    };
    /**活动标签点击事件*/
    private View.OnClickListener mEventTagOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            String tagname = (String)view.getTag();
            IntentUtils.startEventDetailActivity(mContext, null, tagname, PAGE_TAG);
            ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        }
    };
    /**
     * Passed on as the referer to the tag and event pages and to each ContentAdapter created in
     * getView.
     */
    private final String PAGE_TAG ;

    private final static int TYPE_TEXT = 0;
    public ContentPagerAdapter(Context context,Callback pCallBack, String refererTag){
        PAGE_TAG = refererTag;
        mContext = context;
        mCallBack = pCallBack;
        mItemWidth =  UIUtils.getScreenWidth(mContext.getApplicationContext()) ;
        mItemBoder =  mContext.getResources().getDimension(R.dimen.content_item_image_margin);
    }

    /**
     * Copies the given list, so later changes by the caller don't reach the pages until setList is
     * called again. A null list fails in the ArrayList constructor.
     */
    public void setList(List<TCActivityEntity> pPosts) {
        mPosts = new ArrayList<TCActivityEntity>(pPosts) ;
        notifyDataSetChanged();
    }

    /**
     * The back, menu, comment count, avatar, like and share controls all route here. The receiver
     * tells them apart by view id and reads what it needs from the view's tags.
     */
    @Override
    public void onClick(View view) {
        mCallBack.onClick(view);
    }


    @Override
    public int getCount() {
        return mPosts != null ? mPosts.size() : 0;
    }

    /**
     * 获取View
     */
    @Override
    protected View getView(View convertView, final int position) {
        ViewHolder viewHolder = null;
        // A recycled view already carries its ViewHolder as its tag, so the layout is inflated and
        // looked up only once per view.
        if(convertView == null ){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.content_list_layout, null,false);
            viewHolder =  new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = ( ViewHolder)convertView.getTag();
        }

        final TCActivityEntity mTCActivityEntity = mPosts.get(position);
        final PostEntity post = mTCActivityEntity.post;
        // Stamps the moment the post is shown; the stamp is reset every time the page is bound.
        post.statTime = System.currentTimeMillis();
        // Clears the previous post's content. This also detaches the holder's own text layout, so
        // it can be added again below without already having a parent.
        viewHolder.mViewContainer.removeAllViews();

        // The menu button is shown only for posts flagged delete, and its tag carries the post id
        // for the callback. Otherwise the tag is emptied, so a recycled view doesn't keep an older
        // post's id.
        if(post.delete){
            viewHolder.mMenuBtn.setVisibility(View.VISIBLE);
            viewHolder.mMenuBtn.setTag(post.post_id);
        }else{
            viewHolder.mMenuBtn.setVisibility(View.GONE);
            viewHolder.mMenuBtn.setTag("");
        }

        // The comparison ignores case, so "TEXT" also takes the web page path. Any other type,
        // including null, takes the image-list path.
        if("text".equalsIgnoreCase(post.type)){
            BaseWebView webView = (BaseWebView)viewHolder.mWebView_layout.findViewById(R.id.webview);
            if(webView != null){
                webView.setWebChromeClient(new WebChromeClient());


                webView.setWebViewClient(mWebViewClient); // 所有链接跳转
                webView.loadUrl(post.app_url);
            }

            //标签
            View mWebViewLableLayout =  viewHolder.mWebView_layout.findViewById(R.id.webview_lables_layout);
            WordWrapView webLablesContainer = (WordWrapView)viewHolder.mWebView_layout.findViewById(R.id.tags_view);
            webLablesContainer.removeAllViews();
            // The label area is hidden when no non-empty tag name was added.
            if(addLableView(webLablesContainer, post.tags, post.event_tags)){
                mWebViewLableLayout.setVisibility(View.VISIBLE);
            }else{
                mWebViewLableLayout.setVisibility(View.GONE);
            }

            viewHolder.mViewContainer.addView(viewHolder.mWebView_layout);

        }else{
            // A new list is inflated on every bind rather than reused. Pull-to-refresh is
            // disabled, so it scrolls as a plain list.
            PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) LayoutInflater.from(this.mContext).inflate(R.layout.content_pic_blog_layout, null,false);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            ListView listView = mPullToRefreshListView.getRefreshableView();

            //添加footer
            View footerView = LayoutInflater.from(this.mContext).inflate(R.layout.content_footer, null,false);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
            //设置LayoutParams
            footerView.setLayoutParams(layoutParams);
            if(footerView !=  null){
                TextView title = (TextView)footerView.findViewById(R.id.title);
                title.setText(post.title);

                // The excerpt uses the post content when it has any. When the content is empty and
                // the post has exactly one image, the image's own excerpt is used; otherwise the
                // freshly inflated footer keeps its layout text.
                if(!TextUtils.isEmpty(post.content)){
                    TextView excerpt = (TextView)footerView.findViewById(R.id.excerpt);
                    excerpt.setText(post.content);
                }else if(post.images !=null && post.images.size() ==1 ){
                    TextView excerpt = (TextView)footerView.findViewById(R.id.excerpt);
                    excerpt.setText(post.images.get(0).excerpt);
                }

                View mFooterLablesLayout = footerView.findViewById(R.id.footer_lables_layout);
                WordWrapView mFooterLablesContainer = (WordWrapView) footerView.findViewById(R.id.tags_view);
                mFooterLablesContainer.removeAllViews();
                if(addLableView(mFooterLablesContainer, post.tags, post.event_tags)){
                    mFooterLablesLayout.setVisibility(View.VISIBLE);
                }else{
                    mFooterLablesLayout.setVisibility(View.GONE);
                }
            }

            // The footer is added before setAdapter and sits after the image rows.
            listView.addFooterView(footerView);

            // Each page gets its own ContentAdapter with the images, plus the post and site for
            // its rows.
            ContentAdapter adapter = new ContentAdapter(mContext, PAGE_TAG);
            adapter.setList(post.images);
            adapter.setPostData(post, mTCActivityEntity.site);
            listView.setAdapter(adapter);

            viewHolder.mViewContainer.addView(mPullToRefreshListView);
        }
        viewHolder.mUserName.setText(mTCActivityEntity.site.name);
        viewHolder.mPostTime.setText(Utils.getTimeStr(post.published_at));

        //avatar
        ImageLoaderUtils.displayImage(mTCActivityEntity.site.getIcon(), viewHolder.mAvatarSmall);
        // The avatar tag holds the site id, and the comment count holds the post id and request id
        // under separate keys, for the Callback to read.
        viewHolder.mAvatarSmall.setTag(mTCActivityEntity.site.site_id);

        //评论
        viewHolder.mCommentCount.setText(String.valueOf(post.comments));
        viewHolder.mCommentCount.setTag(R.id.tag_1, post.post_id);
        viewHolder.mCommentCount.setTag(R.id.tag_2, post.rqt_id);

        //喜欢
        viewHolder.mFavorites.setChecked(post.is_favorite);
        viewHolder.mFavorites.setText(String.valueOf(post.favorites));
        // Like and share tags hold the page position rather than an id, so the receiver looks the
        // post up by position.
        viewHolder.mFavorites.setTag(position);
        viewHolder.mFavorites.setOnClickListener(this);

        viewHolder.mShareBtn.setTag(position);
        viewHolder.mCommentCount.setOnClickListener(this);
        viewHolder.mAvatarSmall.setOnClickListener(this);
        viewHolder.mShareBtn.setOnClickListener(this);

        return convertView;
    }

    /**
     * Fills the wrapping container with one label per non-empty tag name and returns whether any
     * label was added. Example: tags {"a", "", "b"} with event tags {"b"} give a common label "a",
     * skip the empty name, give an event label "b", and return true. Null tags give false.
     */
    private Boolean addLableView(WordWrapView pTagView,String [] tags, String [] event_tags ){
        pTagView.removeAllViews();
        if(tags != null ){
            int length = tags.length;
            for(int j = 0 ; j < length; j++){
                View view = ViewInflater.inflate(mContext, R.layout.lable_layout);
                TextView textView = (TextView)view.findViewById(R.id.lable_text);
                String tagname = tags[j];
                if(!TextUtils.isEmpty(tagname)){
                    textView.setText(tagname);
                    textView.setTag(tagname);
                    if(checkTagNameIsEvent(tagname, event_tags)){
                        textView.setOnClickListener(mEventTagOnClickListener);
                    }else{
                        textView.setOnClickListener(mCommonTagOnClickListener);
                    }
                    pTagView.addView(view);
                }
            }
        }

        return pTagView.getChildCount() > 0;
    }

    /**
     * Matches the name exactly, case included, against each event tag. A null or empty event array
     * means no tag is an event.
     */
    private boolean checkTagNameIsEvent(String pTagName, String [] eventTags){
        boolean has = false;
        if(eventTags != null && eventTags.length > 0){
            List<String> event_tags = Arrays.asList(eventTags);
            for(String tagName : event_tags){
                if(tagName.equals(pTagName)){
                    has = true;
                    break;
                }
            }
        }

        return has;
    }

    /**
     * Each holder inflates its own text layout, so every recycled page keeps one scroll view, with
     * its own WebView, that is reused across binds.
     */
    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder{
        RelativeLayout  mViewContainer;
        ImageView       mAvatarSmall;
        TextView        mUserName;
        TextView        mPostTime;
        View            mBackBtn;
        View           mMenuBtn;

        ScrollView      mWebView_layout;
        //mFavorites mCommentCount
        TextView mCommentCount;
        CheckBox mFavorites;
        ImageView mShareBtn;
        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void  initView(View itemView){
            mViewContainer  = (RelativeLayout)itemView.findViewById(R.id.view_container);
            mWebView_layout = (ScrollView)LayoutInflater.from(mContext).inflate(R.layout.content_text_blog_layout, null,false);

            mCommentCount = (TextView)itemView.findViewById(R.id.comment_count);
            mFavorites = (CheckBox)itemView.findViewById(R.id.favorites);
            mShareBtn = (ImageView)itemView.findViewById(R.id.share);

            mUserName = (TextView)itemView.findViewById(R.id.user_name);
            mAvatarSmall = (ImageView)itemView.findViewById(R.id.avatar_small);
            mPostTime = (TextView)itemView.findViewById(R.id.post_time);
            mBackBtn = itemView.findViewById(R.id.back_btn);
            // Back and menu buttons are wired once when the holder is made, since their listener
            // is the same for every post.
            mBackBtn.setOnClickListener(ContentPagerAdapter.this);
            mMenuBtn = itemView.findViewById(R.id.menu_btn);
            mMenuBtn.setOnClickListener(ContentPagerAdapter.this);
        }
    }


    /**
     * Loads each followed link in the same WebView and returns true, marking the URL as handled by
     * that call.
     */
    private WebViewClient mWebViewClient = new WebViewClient()
    {
        public boolean shouldOverrideUrlLoading(WebView view, String pUrl)
        {
            view.loadUrl(pUrl);
            return true;
        }
    };

    /**
     * Receives every control click the adapter forwards.
     */
    public interface Callback{
        public void  onClick(View v);
    }
}
