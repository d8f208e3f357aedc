/*
 * Shows site search results as list rows, each with an avatar image, a name and a description
 * taken from a SiteEntity. BaseListAdapter calls onCreateViewHolder to inflate
 * search_user_list_item and wrap it in the inner ViewHolder, which looks up the three child views
 * once; onBindViewHolder then fills those views from the item at the given position. Clicks
 * arriving through View.OnClickListener are passed straight on to the Callback given at
 * construction.
 */
package com.ss.android.evvidex.explore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.ui.tools.ViewInflater;

public class UserSearchAdapter extends BaseListAdapter<SiteEntity> implements View.OnClickListener {
    private Context mContext;
    private Callback mCallBack;
    /**
     * Screen width as reported by UIUtils, read once in the constructor from the application
     * context.
     */
    private int mItemWidth;

    public UserSearchAdapter(Context context, Callback callback) {
        mContext = context;
        mCallBack = callback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        // Forwards each click unchanged, so the callback passed to the constructor must be
        // non-null or this call throws.
        mCallBack.onClick(v);
    }

    public interface Callback {
        /**
         * Callback for item click events.
         *
         * @param view view that has been clicked.
         */
        public void onClick(View view);
    }

    @Override
    protected ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
        View mLayoutView = ViewInflater.inflate(parent, R.layout.search_user_list_item);
        ViewHolder holder = new ViewHolder(mLayoutView);
        // Tags the row view with its holder so that code holding only the view can reach the
        // children already looked up.
        mLayoutView.setTag(holder);
        return holder;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder holder) {
        // The cast relies on onCreateViewHolder in this class always producing the inner
        // ViewHolder type.
        ViewHolder mImageViewHolder = (ViewHolder) holder;
        final SiteEntity siteEntity = getItem(position);
        // The avatar is loaded by ImageLoaderUtils from the entity's icon value, while the name
        // and description come straight from the entity's public fields.
        ImageLoaderUtils.displayImage(siteEntity.getIcon(), mImageViewHolder.avatarImg);
        mImageViewHolder.userName.setText(siteEntity.name);
        mImageViewHolder.userDesc.setText(siteEntity.description);
    }

    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
        ImageView avatarImg;
        TextView userName;
        TextView userDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
        /**
         * The ids must exist in search_user_list_item; findViewById returns null for a missing id,
         * and binding would then throw.
         */
        private void initView(View itemView) {
            avatarImg = (ImageView) itemView.findViewById(R.id.avatar_img);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userDesc = (TextView) itemView.findViewById(R.id.user_desc);
        }
    }
}
