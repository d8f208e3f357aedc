/*
 * Binds one comment entity to a row of the comment list layout for a recycler-based holder base
 * class; the annotation names the layout to inflate. init looks up the child views once, and
 * updateWithItem fills them for each item: avatar, verified badge, delete button, optional
 * reply-to name, content and time. No click listeners are set in this class; the views only
 * receive tags carrying ids.
 */
package com.ss.android.evvidex.comment.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.annotation.LayoutResource;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.entity.CommentEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.Utils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@LayoutResource(R.layout.comment_list_item)
public class CommentListViewHolderNew extends BaseViewHolder<CommentEntity> {

    private ImageView ivAvater;
    private TextView tvUserName;

    private View vAnswerLayout;
    private TextView tvAnswerName;

    private TextView tvContent;
    private TextView tvTime;

    private TextView tvDeleteBtn;

    private ImageView ivVipMark;

    public CommentListViewHolderNew(@NotNull View containerView) {
        super(containerView);
    }

    @Override
    protected void init() {

        ivAvater = (ImageView) itemView.findViewById(R.id.avatar);
        ivVipMark = (ImageView) itemView.findViewById(R.id.vip_mark);
        tvUserName = (TextView) itemView.findViewById(R.id.comment_name);

        vAnswerLayout = itemView.findViewById(R.id.comment_answer_layout);
        tvAnswerName = (TextView) itemView.findViewById(R.id.comment_answer_name);

        tvContent = (TextView) itemView.findViewById(R.id.comment_content);
        tvTime = (TextView) itemView.findViewById(R.id.comment_time);

        tvDeleteBtn = (TextView) itemView.findViewById(R.id.comment_delete);


    }

    @Override
    protected void updateWithItem(@NotNull CommentEntity data) {

        CommentEntity commentEntity = data;

        ImageLoaderUtils.displayImage(null, commentEntity.author.getIcon(), ivAvater, R.drawable.all_head64);
        // The tag holds the author's site id; no listener is attached to the avatar in this class.
        ivAvater.setTag(commentEntity.author.site_id);

        if (commentEntity.author.verified){
            ivVipMark.setVisibility(View.VISIBLE);
            // Type 0 gets the yellow badge, and any other type gets the blue one.
            if(commentEntity.author.verified_type == 0){
                ivVipMark.setImageResource(R.drawable.vip_yellow);
            }else{
                ivVipMark.setImageResource(R.drawable.vip_blue);
            }
        }else {
            ivVipMark.setVisibility(View.GONE);
        }

        if(commentEntity.delete){
            tvDeleteBtn.setVisibility(View.VISIBLE);
            // Only the note id is tagged here, with no row position stored alongside it.
            tvDeleteBtn.setTag(commentEntity.note_id);
        }else {
            tvDeleteBtn.setVisibility(View.GONE);
        }

        List<SiteEntity> answerUsers = commentEntity.reply_to;
        // Only the first entry of reply_to is shown; a null or empty list falls to the plain
        // branch, with the reply layout hidden.
        if (answerUsers != null && answerUsers.size() > 0){
            SiteEntity user = commentEntity.reply_to.get(0);
            vAnswerLayout.setVisibility(View.VISIBLE);

            tvUserName.setText(commentEntity.author.name);
            tvUserName.setTag(commentEntity.author.site_id);
            // The colon follows whichever name comes last: "B:" after the author in a reply, or
            // the author's own name when there is no reply.
            tvAnswerName.setText(user.name + ":");
            tvAnswerName.setTag(user.site_id);

            tvContent.setText(commentEntity.content);
        }else {
            vAnswerLayout.setVisibility(View.GONE);

            tvUserName.setText(commentEntity.author.name + ":");
            tvUserName.setTag(commentEntity.author.site_id);
            tvContent.setText(commentEntity.content);
        }
        tvTime.setText(Utils.getTimeStr(commentEntity.created_at));


    }
}
