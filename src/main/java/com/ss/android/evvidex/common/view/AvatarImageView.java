/*
 * Frame layout that stacks a circular avatar with two small badge image views at its bottom-right
 * corner. updateItem loads the avatar and picks a badge from the first verification entry. The
 * avatar is loaded through ImageLoaderUtils with a default placeholder, or through Glide with a
 * blur when setBlurAvatarState(true) was called beforehand. onLayout places all three children
 * directly, using thirds of the view's size, rather than relying on their layout params.
 */
package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.model.bean.Verification;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import platform.http.PageLifecycle;

public class AvatarImageView extends FrameLayout {
    private CircularImageView ivAvatar;
    private ImageView ivIconBg;
    private ImageView ivIconFore;
    private String iconUrl;
    /**
     * Only checked for being greater than 0 before the list is read.
     */
    private int verifications = 0;
    private List<Verification> verificationList = null;
    private boolean mIsBlurAvatar = false;

    public AvatarImageView(@NonNull Context context) {
        super(context);
        init();
    }

    public AvatarImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Children are added with 0x0 layout params because onLayout sets their real bounds.
     * ivIconFore is added last, so it draws above the other two.
     */
    private void init() {
        ivAvatar = new CircularImageView(getContext());
        ivAvatar.setBorderColor(getResources().getColor(R.color.gray_dd));
        addView(ivAvatar);

        ivIconBg = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(0, 0);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ivIconBg.setLayoutParams(layoutParams);
        addView(ivIconBg);

        ivIconFore = new ImageView(getContext());
        layoutParams = new LayoutParams(0, 0);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ivIconFore.setLayoutParams(layoutParams);
        addView(ivIconFore);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // For a 90x90 view, gw and gh are 30, so ivIconBg takes (45,60)-(75,90) and ivIconFore
        // takes the bottom-right cell (60,60)-(90,90). Rounding up with ceil can push the right
        // edge past w: a width of 100 gives gw 34 and a right edge of 102.
        int w = (right - left);
        int gw = (int) Math.ceil(w / 3.0);
        int h = (bottom - top);
        int gh = (int) Math.ceil(h / 3.0);
        ivAvatar.layout(0, 0, w, h);

        ivIconBg.layout(gw * 3 / 2, gh * 2, gw * 5 / 2, h);
        ivIconFore.layout(gw * 2, gh * 2, gw * 3, h);
    }

    /**
     * 设置边框色
     */
    public void setBorderColor(@ColorRes int redId) {
        // Takes a color resource id and resolves it to a color value before passing it on.
        ivAvatar.setBorderColor(getResources().getColor(redId));
    }

    /**
     * 更新数据
     */
    public void updateItem(@Nullable PageLifecycle lifecycle, String iconUrl,int verifications, List<Verification> verificationList) {
        this.iconUrl = iconUrl;
        this.verifications = verifications;
        this.verificationList = verificationList;
        // The blur flag must be set before this call. Changing it later does not reload the image.
        if(!mIsBlurAvatar){
            ImageLoaderUtils.displayImage(lifecycle, iconUrl, ivAvatar, R.drawable.ic_recommend_avatar_default_one);
        }else{
            // The blur path skips the lifecycle argument and the placeholder. BlurTransformation
            // takes a blur radius of 5 and a sampling factor of 2.
            Glide.with(ivAvatar.getContext()).load(this.iconUrl).apply(RequestOptions.bitmapTransform(new BlurTransformation(5, 2))).into(ivAvatar);
        }

        // When verifications is above 0, verificationList must be non-null. If verifications is 0
        // or less, the check stops early, so a null list is allowed. Only the first entry decides
        // the badge.
        if (verifications > 0 && verificationList.size() > 0){
            Verification verification = verificationList.get(0);
            // Types 0, 1 and 11 show the v icon, types 2 and 12 to 14 show the p icon, and any
            // other type hides both badges. ivIconBg is hidden in every branch.
            switch (verification.verification_type){
                case 0:
                case 1:
                case 11:
                    ivIconBg.setVisibility(View.GONE);
                    ivIconFore.setVisibility(View.VISIBLE);
                    ivIconFore.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vip_icon_v,null));
                    break;
                case 2:
                    ivIconBg.setVisibility(View.GONE);
                    ivIconFore.setVisibility(View.VISIBLE);
                    ivIconFore.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vip_icon_p,null));
                    break;
                case 12:
                case 13:
                case 14:
                    ivIconBg.setVisibility(View.GONE);
                    ivIconFore.setVisibility(View.VISIBLE);
                    ivIconFore.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vip_icon_p,null));
                    break;
                default:
                    ivIconBg.setVisibility(View.GONE);
                    ivIconFore.setVisibility(View.GONE);
                    break;
            }
        }else {
            ivIconBg.setVisibility(View.GONE);
            ivIconFore.setVisibility(View.GONE);
        }
    }

    /**
     * 获取头像控件
     * @return CircularImageView
     */
    public CircularImageView getIvAvatar() {
        // Exposes the inner circular view so callers can configure it directly.
        return ivAvatar;
    }

    /**
     * 设置模糊头像状态
     */
    public void setBlurAvatarState(boolean isBlurAvatar) {
        mIsBlurAvatar = isBlurAvatar;
    }
}
