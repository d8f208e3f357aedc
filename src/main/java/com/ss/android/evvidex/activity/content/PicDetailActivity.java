/*
 * Shows the images of one post as full-screen pages, opened with the post, its site and the id of
 * the image to start on in the launching intent's extras. inData builds the pager, finds the start
 * page and records each viewed image id. onClick handles sharing, closing and the like toggle,
 * which updates the post locally and sends a PUT or DELETE favorite request. onStop reports an
 * impression with the viewed ids and time on screen, and onBackPressed returns the post id and
 * final favorite state to the caller. mPost must be set by onCreate before any of these run.
 */
package com.ss.android.evvidex.activity.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.applog.monitor.bean.ImageIdExtraBean;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.FavoriteResultEntity;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.model.ShareInfoBean;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.view.ViewPagerFixed;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.evvidex.view.share.SharePopWindowNew;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PicDetailActivity extends BaseActivity implements PopWindowContainerView.Callback, PicListPagerAdaper.Callback {
    /**
     * Image id requested by the caller, used once in inData to find the starting page.
     */
    private String mCurrentImageId;
    private ViewPagerFixed mViewPager;
    private PicListPagerAdaper mPicListPagerAdaper;
    private int mCurrentPostion = 0;//当前页
    private PostEntity          mPost;
    private SiteEntity          mSite;
    private PopWindowContainerView mPopWindows;
    //获取记录的图片ID
    private Set<String> mImageSet = new HashSet<String>();
    private int lastPosition = 0;//左一
    private int nextPosition = 0;//右一

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG="PicDetailActivity";
        this.getWindow().setBackgroundDrawableResource(R.color.sezhi_9);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is nothing to show, so the activity closes. With extras, "post"
        // must be present, because inData reads it directly.
        if(bundle == null){
            this.finish();
        }else{
            mCurrentImageId = bundle.getString("imageid");
            mPost = (PostEntity)bundle.getSerializable("post");
            mSite = (SiteEntity) bundle.getSerializable("site");
            this.initView();
            this.inData();
        }
    }

    @Override
    protected void fristLoad() {

    }

    /**
     * 初始化视图
     */
    private void initView(){
        mViewPager = (ViewPagerFixed)findViewById(R.id.content_viewpager);
        mPopWindows = new PopWindowContainerView(PicDetailActivity.this);
        mPopWindows.setCallBack(this);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(mPopWindows, lp1);

    }

    /**
     * 加载数据
     */
    public void inData(){
        List<ImageEntity> images= mPost.images;
        mPicListPagerAdaper = new PicListPagerAdaper(this, mPost.title,this);
        mPicListPagerAdaper.setList(mPost);
        mViewPager.setAdapter(mPicListPagerAdaper);

        // Counts images until the requested id matches, ignoring case, so the counter ends on that
        // image's index. Example: ids a, b, c with "B" requested stop at 1 and record b. An id
        // that matches nothing leaves the counter equal to the image count, and an empty id leaves
        // page 0.
        if(!TextUtils.isEmpty(mCurrentImageId)){
            for(ImageEntity image : images){
                if(mCurrentImageId.equalsIgnoreCase(image.img_id)){
                    mImageSet.add(image.img_id);
                    break ;
                }

                mCurrentPostion ++;
            }
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // The size check keeps a position beyond the image list away from get(). Viewed
                // ids go into a set, so revisiting a page records nothing new.
                if(mPost.images.size() > position)
                mImageSet.add(mPost.images.get(position).img_id);

                mCurrentPostion = position;
                lastPosition = position -1;
                nextPosition = position +1;

                // All pages belong to one post, so the like boxes on the selected view and its
                // neighbours are set to the post's single favorite state.
                if(mPost != null){

                    //自身
                    View view =  mViewPager.getChildAt(position);
                    if(view != null){
                        CheckBox likeView = (CheckBox)view.findViewById(R.id.like);
                        if(likeView != null){
                            likeView.setChecked(mPost.is_favorite);
                        }

                    }

                    //左一
                    if(lastPosition >= 0){
                        view =  mViewPager.getChildAt(lastPosition);
                        if(view != null){
                            CheckBox likeView = (CheckBox)view.findViewById(R.id.like);
                            if(likeView != null){
                                likeView.setChecked(mPost.is_favorite);
                            }
                        }
                    }

                    //右一
                    if(nextPosition > 0){
                        view =  mViewPager.getChildAt(nextPosition);
                        if(view != null){
                            CheckBox likeView = (CheckBox)view.findViewById(R.id.like);
                            if(likeView != null){
                                likeView.setChecked(mPost.is_favorite);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //自身
                View view =  mViewPager.getChildAt(mCurrentPostion);
                if(view != null){
                    View next = view.findViewById(R.id.btn_next);
                }
            }
        });
        // Jumps to the starting page after the listener is attached.
        mViewPager.setCurrentItem(mCurrentPostion);

    }

    @Override
    protected int getViewLayout() {
        return R.layout.viewpager_layout;
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the share popup and from the pager pages, which pass them here
        // through their Callback.
        switch (view.getId()) {
        //关闭分享
        case R.id.cancel_btn:
            mPopWindows.dismissWindowContainer();
            break;
            //分享
        case R.id.share:
            // Share data comes from the post and site. The preview image is built from the first
            // image's user id and image id, and is left out when the post has no images.
            ShareInfoBean info = new ShareInfoBean();
            info.setReferer(mReferer);
            info.setPosition(PAGE_TAG);
            info.setType("blog");
            info.setRqt_id(mPost.rqt_id);
            info.setPost_id(mPost.post_id);
            info.setUsrName(mSite.name);
            info.setContent(mPost.excerpt);
            info.setTitle(mPost.title);
            info.setTargetUrl(mPost.url);
            List<ImageEntity> images = mPost.images;
            if(images!= null && images.size() > 0){
                String imageUrl = this.getResources().getString(R.string.image_url, images.get(0).user_id,"g",images.get(0).img_id);
                info.setmRemoteImg("https://photo.gallery.example" + imageUrl);
            }

            // Share info is set only when the popup is a SharePopWindowNew; otherwise the popup is
            // shown without it.
            mPopWindows.setPopWindowType(10000, null);
            PopupWindow popupWindow = mPopWindows.getPopupWindow();
            if(popupWindow instanceof SharePopWindowNew){
                ((SharePopWindowNew)popupWindow).setShareInfo(info);
            }

            mPopWindows.showWindowContainer();
            break;
            //关闭界面
        case R.id.full_image:
        case R.id.pic_loading:
            // Tapping the image or the loading view closes any open popup, then closes the
            // activity with the fade-out transition.
            if(mPopWindows!=null && mPopWindows.isShowing()){
                mPopWindows.dismissWindowContainer();
            }
            this.finish();
            this.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha);
            break;
            //喜欢
        case R.id.like:
            int position = (Integer)view.getTag();
            CheckBox checkBox = (CheckBox)view;
            if(view instanceof CheckBox && checkBox != null){
                boolean isChecked = checkBox.isChecked();
                // A logged-out user gets the box reverted to its state before the tap and is sent
                // to login; no request is sent.
                if(!AppUtil.checkLoginState()){
                    checkBox.setChecked(!isChecked);//重置状态
                    IntentUtils.startLoginStartActivity(PicDetailActivity.this,PAGE_TAG, PAGE_TAG, null);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                    break;
                }

                // The local count never goes below zero. Unchecking with favorites at 0 leaves it
                // at 0, while 5 becomes 4.
                if(isChecked){
                    mPost.favorites ++;
                }else{
                    if(mPost.favorites > 0){
                        mPost.favorites --;
                    }
                }

                // The local state changes right away, ahead of any server response, and
                // notifyDataSetChanged redraws the pages with it.
                mPost.is_favorite = isChecked;
                this.putFavorite(isChecked,mPost.post_id);
                mPicListPagerAdaper.notifyDataSetChanged();
            }
            break;
        }

    }


    /**
     * Sends PUT to add a favorite and DELETE to remove one, both to the same URL formed from the
     * post id. An empty post id sends nothing.
     */
    private void putFavorite(boolean isFaverite ,String postId){
        if(!TextUtils.isEmpty(postId)){
            Map<String, String> params = new HashMap<String, String>();
            params.put("rqt_id", mPost.post_id);
            params.put("position", MonitorHelper.getPosition(PAGE_TAG));
            params.put("referer", MonitorHelper.getPosition(mReferer));

            String url = String.format(Urls.TC_USER_PUT_FAVORITES, postId);
            if(isFaverite){
                FavoriteResquest favoriteResquest = new FavoriteResquest(Request.Method.PUT,
                        url,
                        params,
                        mFavoriteResultListener,
                        mErrorListener);

                favoriteResquest.submit();
            }else{
                FavoriteResquest favoriteResquest = new FavoriteResquest(Request.Method.DELETE,
                        url,
                        params,
                        mFavoriteResultListener,
                        mErrorListener);
                favoriteResquest.submit();
            }
        }
    }

    private Response.Listener<FavoriteResultEntity> mFavoriteResultListener = new Response.Listener<FavoriteResultEntity>(){
        @Override
        public void onResponse(FavoriteResultEntity response) {
            if(response != null && "SUCCESS".equalsIgnoreCase(response.result)){
                if(!"unfavorite".equalsIgnoreCase(response.favoriteStatus)){
                    if("favorite".equalsIgnoreCase(response.favoriteStatus)){

                    }
                }
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        // Time on screen since mStartTime, which the base activity holds.
        long duration = System.currentTimeMillis()- mStartTime;
        ImageIdExtraBean pExtra = null;
        try {

            // An impression is sent only when at least one image id was recorded, and it carries
            // the whole set of viewed ids. Any exception while building or sending it is caught
            // and printed, so stopping continues.
            if(mImageSet.size() > 0){
                pExtra = new ImageIdExtraBean();
                pExtra.setType("image_id");
                pExtra.img_id = mImageSet;
                MonitorHelper.getInstance(this)
                .addImpression(
                        mPost.rqt_id,
                        PAGE_TAG,
                        mPost.post_id,
                        duration,
                        mReferer,
                        pExtra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup. Only when no popup is showing does it finish, returning
        // the post id and favorite state so the caller can update its copy of the post.
        if(mPopWindows!=null && mPopWindows.isShowing()){
            mPopWindows.dismissWindowContainer();
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("postid", mPost.post_id);
            bundle.putBoolean("favorite", mPost.is_favorite);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            this.setResult(RESULT_OK,intent);
            this.finish();
            this.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_alpha);
        }
    }
}
