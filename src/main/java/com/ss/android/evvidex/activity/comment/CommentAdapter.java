/*
 * Binds comment entities to list rows, filling the avatar, name, optional reply target, text, time
 * and a delete button shown only for comments flagged deletable. Clickable child views get tags
 * that identify the user or note, and every click is forwarded unchanged to the Callback. There,
 * CommentActivity reads the tags by view id.
 */
package com.ss.android.evvidex.activity.comment;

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
import com.ss.android.evvidex.entity.address.CommentEntity;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.ui.tools.ViewInflater;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<CommentEntity> implements View.OnClickListener {

    private int mItemWidth;
    private Callback mCallback;
    private Context mContext;

    public CommentAdapter(Context pContext, Callback pCallback) {
        mContext = pContext;
        mCallback = pCallback;
        mItemWidth = UIUtils.getScreenWidth(mContext.getApplicationContext());
    }

    /**
     * Receiver for all row clicks, dispatched by view id. CommentActivity implements it with its
     * own onClick.
     */
    public interface Callback {
        public void onClick(View v);

    }

    /**
     * 列表项ViewHolder
     */
    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
        ImageView mAvatarImage;
        TextView mUserName;
        View mAnswerLayout; //回复layout
        TextView mAnswerName; //答复的name
        TextView mContent; //内容
        TextView mTime; //时间
        TextView mDeleteBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mAvatarImage = (ImageView) itemView.findViewById(R.id.avatar);
            mUserName = (TextView) itemView.findViewById(R.id.comment_name);
            mAnswerLayout = itemView.findViewById(R.id.comment_answer_layout);
            mAnswerName = (TextView) itemView.findViewById(R.id.comment_answer_name);
            mContent = (TextView) itemView.findViewById(R.id.comment_content);
            mTime = (TextView) itemView.findViewById(R.id.comment_time);
            mDeleteBtn = (TextView) itemView.findViewById(R.id.comment_delete);
        }
    }

    /**
     * Stores the holder as the view's tag, which lets BaseListAdapter reuse it for recycled rows.
     */
    @Override
    protected ViewHolder onCreateViewHolder(int viewType, ViewGroup parent) {
        View view = ViewInflater.inflate(parent, R.layout.comment_list_item);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * The adapter is the listener on every clickable child and passes clicks on without changes.
     */
    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onBindViewHolder(int position, com.ss.android.evvidex.base.adapter.ViewHolder viewHolder) {

        final ViewHolder holder = (ViewHolder) viewHolder;

        final CommentEntity comment = getItem(position);

        if (comment != null) {
            ImageLoaderUtils.displayImage(comment.author.getIcon(), holder.mAvatarImage,
                    R.drawable.all_head64);
            holder.mAvatarImage.setTag(comment.author.site_id);
            holder.mAvatarImage.setOnClickListener(this);

            // The delete button carries two tags: the note id as the default tag and the row
            // position under tag_item_index. CommentActivity reads both.
            if (comment.delete) {
                holder.mDeleteBtn.setVisibility(View.VISIBLE);
                holder.mDeleteBtn.setTag(R.id.tag_item_index, position);
                holder.mDeleteBtn.setTag(comment.note_id);
                holder.mDeleteBtn.setOnClickListener(this);
            } else {
                holder.mDeleteBtn.setVisibility(View.GONE);
            }

            List<SiteEntity> reply_to = comment.reply_to;
            // Only the first reply target is shown. With a target, the colon follows the target's
            // name, as in "A" then "B:"; without one, it follows the author's name, as in "A:".
            if (reply_to != null && reply_to.size() > 0) {
                SiteEntity answerSite = comment.reply_to.get(0);
                //有回复
                holder.mAnswerLayout.setVisibility(View.VISIBLE);
                holder.mUserName.setText(comment.author.name);
                holder.mUserName.setTag(comment.author.site_id);
                holder.mUserName.setOnClickListener(this);

                holder.mAnswerName.setText(answerSite.name + ":");
                holder.mAnswerName.setTag(answerSite.site_id);
                holder.mAnswerName.setOnClickListener(this);

                holder.mContent.setText(comment.content);
            } else {
                holder.mAnswerLayout.setVisibility(View.GONE);
                holder.mUserName.setText(comment.author.name + ":");
                holder.mUserName.setTag(comment.author.site_id);
                holder.mUserName.setOnClickListener(this);

                holder.mContent.setText(comment.content);
            }
            // The creation time is formatted by Utils.getTimeStr for display.
            holder.mTime.setText(Utils.getTimeStr(comment.created_at));
        }
    }
}
