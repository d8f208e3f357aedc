/*
 * Binds comment entities to rows of the comment list layout for a list adapter base class. Each
 * row shows the author's avatar and name, an optional verified badge, an optional delete button,
 * an optional reply-to name, the text and the time. Tappable views carry an id in their tag and
 * use the adapter itself as their click listener. onClick passes every tap straight to the
 * Callback given at construction, which reads the tags to decide what to do.
 */
package com.ss.android.evvidex.comment.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseListAdapter;
import com.ss.android.evvidex.common.entity.CommentEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<CommentEntity> implements View.OnClickListener{

    private Context mContext;
    private int mItemWidth;
    private Callback mCallback;

    public CommentAdapter(Context pContext, Callback pCallback){
        mContext = pContext;
        mCallback = pCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View itemView = ViewInflater.inflate(parent, R.layout.comment_list_item);
        ViewHolder viewHolder = new ViewHolder(itemView);
        // The holder is also stored as the row view's tag, so it can be recovered from the view.
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // No view is examined here; the callback tells avatar, name, reply-name and delete taps
        // apart by their tags or view ids.
        mCallback.onClick(v);
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder{

        //user avatar
        ImageView mAvatarImage;
        ImageView mVipMark;
        TextView mUserName;
        View mAnswerLayout;
        TextView mAnswerName;
        TextView mContent;
        TextView mTime;
        TextView mDeleteBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView){
            mAvatarImage = (ImageView) itemView.findViewById(R.id.avatar);
            mVipMark = (ImageView) itemView.findViewById(R.id.vip_mark);
            mUserName = (TextView) itemView.findViewById(R.id.comment_name);
            mAnswerLayout = itemView.findViewById(R.id.comment_answer_layout);
            mAnswerName = (TextView) itemView.findViewById(R.id.comment_answer_name);
            mContent = (TextView) itemView.findViewById(R.id.comment_content);
            mTime = (TextView) itemView.findViewById(R.id.comment_time);
            mDeleteBtn = (TextView) itemView.findViewById(R.id.comment_delete);
        }
    }
    @Override
    @TargetApi(16)
    protected void onBindViewHolder(int position, com.ss.android.evvidex.common.base.adapter.ViewHolder viewHolder_) {
        // The cast holds because onCreateViewHolder always builds this inner ViewHolder.
        ViewHolder viewHolder = (ViewHolder) viewHolder_;
        CommentEntity resultItem = getItem(position);
        // A null item binds nothing, so a recycled row keeps the content of its previous item.
        if (resultItem != null){
            ImageLoaderUtils.displayImage(null, resultItem.author.getIcon(), viewHolder.mAvatarImage, R.drawable.all_head64);
            viewHolder.mAvatarImage.setTag(resultItem.author.site_id);
            viewHolder.mAvatarImage.setOnClickListener(this);
            if (resultItem.author.verified){
                viewHolder.mVipMark.setVisibility(View.VISIBLE);
                // verified_type 0 picks the yellow badge, and every other value picks the blue
                // one.
                if(resultItem.author.verified_type == 0){
                    viewHolder.mVipMark.setImageResource(R.drawable.vip_yellow);
                }else{
                    viewHolder.mVipMark.setImageResource(R.drawable.vip_blue);
                }
            }else {
                viewHolder.mVipMark.setVisibility(View.GONE);
            }

            if(resultItem.delete){
                viewHolder.mDeleteBtn.setVisibility(View.VISIBLE);
                // The delete button carries two tags: the row position under tag_item_index and
                // the note id as its plain tag. The callback therefore gets both the row's index
                // and the comment's id.
                viewHolder.mDeleteBtn.setTag(R.id.tag_item_index, position);
                viewHolder.mDeleteBtn.setTag(resultItem.note_id);
                viewHolder.mDeleteBtn.setOnClickListener(this);
            }else {
                viewHolder.mDeleteBtn.setVisibility(View.GONE);
            }

            // Only the first reply_to entry is shown; a null or empty list takes the plain branch,
            // which hides the reply layout.
            List<SiteEntity> answerUsers = resultItem.reply_to;
            if (answerUsers != null && answerUsers.size() > 0){
                SiteEntity user = resultItem.reply_to.get(0);
                viewHolder.mAnswerLayout.setVisibility(View.VISIBLE);

                // In a reply the colon goes after the reply-to name (author "A", then "B:"), while
                // a plain comment puts it after the author ("A:").
                viewHolder.mUserName.setText(resultItem.author.name);
                viewHolder.mUserName.setTag(resultItem.author.site_id);
                viewHolder.mUserName.setOnClickListener(this);

                viewHolder.mAnswerName.setText(user.name + ":");
                viewHolder.mAnswerName.setTag(user.site_id);
                viewHolder.mAnswerName.setOnClickListener(this);

                viewHolder.mContent.setText(resultItem.content);
            }else {
                viewHolder.mAnswerLayout.setVisibility(View.GONE);

                viewHolder.mUserName.setText(resultItem.author.name + ":");
                viewHolder.mUserName.setTag(resultItem.author.site_id);
                viewHolder.mUserName.setOnClickListener(this);

                viewHolder.mContent.setText(resultItem.content);
            }
            viewHolder.mTime.setText(Utils.getTimeStr(resultItem.created_at));
        }
    }

    public interface Callback{
        void onClick(View v);
    }
}
