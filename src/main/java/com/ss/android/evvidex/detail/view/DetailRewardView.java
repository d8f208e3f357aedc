/*
 * Custom FrameLayout showing who rewarded a post, plus a reward button. It inflates
 * detail_reward_layout and first shows a placeholder text. updateRewardUserListView later rebuilds
 * that text from a total and a list of sites: up to three clickable, colored names, then the total
 * in the theme color. Name taps send the site id to userClickAction, and button taps go to
 * rewardClickAction; both must be set before the user can tap.
 */
package com.ss.android.evvidex.detail.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.model.SiteModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import platform.util.action.Action0;
import platform.util.action.Action1;

public class DetailRewardView extends FrameLayout {

    private Context mContext;
    private View vRewardLayout;
    private TextView tvRewardInfo;
    private TextView vBtnReward;
    public Action1<String> userClickAction;
    public Action0 rewardClickAction;

    public DetailRewardView(@NonNull Context context) {
        this(context, null);
    }

    public DetailRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailRewardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.detail_reward_layout, this);

        assignViews();
    }

    private void assignViews() {
        vRewardLayout = findViewById(R.id.reward_layout);
        tvRewardInfo = (TextView) findViewById(R.id.reward_users_info);
        vBtnReward = (TextView) findViewById(R.id.btn_reward_pay);

        // Starts with the zero-reward text before any data arrives.
        setRewardUserView(tvRewardInfo, 0, null);

        vBtnReward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rewardClickAction.action();
            }
        });
    }

    public void updateRewardUserListView(int rewards, ArrayList<SiteModel> rewardedSite) {
        // Does nothing if the layout had no reward_users_info view.
        if (tvRewardInfo == null) {
            return;
        }
        setRewardUserView(tvRewardInfo, rewards, rewardedSite);
    }

    // 设置打赏用户
    private void setRewardUserView(TextView tvRewardInfo, int rewards, ArrayList<SiteModel> rewardedSite) {
        // A total of zero or less shows the fixed invitation text and returns before rewardedSite
        // is read, so only in that case may the list be null.
        if (rewards <= 0) {
            tvRewardInfo.setText("还没有人打赏,快来当第一个打赏的人吧!");
            return;
        }

        int userSize = rewardedSite.size();
        StringBuilder builder = new StringBuilder();
        LinkedHashMap<Integer, Integer> linkedHashMap = new LinkedHashMap<>();

        // Appends at most three names separated by 、 and records each name's start and end
        // offsets. The map keeps insertion order, so the spans below follow list order. For
        // example, names A and BB with rewards 5 give "A、BB等共5人打赏" with ranges 0–1 and 2–4.
        for (int i = 0; i < 3; i++) {
            if (i < userSize) {
                String name = rewardedSite.get(i).name;
                builder.append(name);
                int startIndex = builder.length() - name.length();
                int endIndex = builder.length();
                linkedHashMap.put(startIndex, endIndex);
                if (i + 1 < 3 && i + 1 < userSize) {
                    builder.append("、");
                }
            }
        }
        // Added whenever the total exceeds three, whatever the list size.
        if (rewards > 3) {
            builder.append("等");
        }
        builder.append("共");
        builder.append(rewards);
        // Offsets of the total's digits, so a total of 12 covers the two characters just before
        // 人打赏.
        int startPos = builder.length() - String.valueOf(rewards).length();
        int endPos = builder.length();
        builder.append("人打赏");

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());
        int i = 0;
        // Walks the ranges in insertion order, so the i-th range gets the i-th site's id for its
        // click.
        for (final Integer key : linkedHashMap.keySet()) {
            if (i < userSize) {
                final String siteId = rewardedSite.get(i).siteId;
                int startIndex = key;
                int endIndex = linkedHashMap.get(key);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        userClickAction.action(siteId);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Removes the underline; the color comes from the separate
                        // ForegroundColorSpan.
                        ds.setUnderlineText(false);
                    }
                };
                spannableStringBuilder.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.lanse_1)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
            }
        }
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_1)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvRewardInfo.setText(spannableStringBuilder);
        // A transparent highlight avoids a colored box while a name is pressed, and
        // LinkMovementMethod lets the ClickableSpans receive taps.
        tvRewardInfo.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
        tvRewardInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
