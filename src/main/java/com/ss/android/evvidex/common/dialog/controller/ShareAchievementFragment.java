/*
 * Shows a full-screen dialog with an achievement card built from its arguments, and lets the user
 * share a picture of it to WeChat friends or Moments. Once the card's photo loads, a share picture
 * is generated in the background and copied into the system gallery. A share click checks that the
 * photo has finished loading, then asks for storage permission where needed. It then regenerates
 * the picture with a QR link for the chosen platform, hands the file path to the listener and
 * copies the file to the gallery as well. Picture generation reads the two layouts found in
 * onViewCreated.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.publish.model.AutoMediaScanner;
import com.ss.android.evvidex.publish.model.photo.ShareAchievementHelper;
import com.ss.android.evvidex.publish.view.ShareAchievementView;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import platform.android.util.ToastUtils;
import platform.social.share.SharePlatform;
import platform.util.action.Action0;
import platform.util.action.Action1;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PageName("dialog_share")
public class ShareAchievementFragment extends BaseDialogFragment {
    /**
     * Argument keys: newInstance writes them and onViewCreated reads them back, so both sides must
     * use the same constant for each value.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_PHOTO_URL = "photo_url";
    private static final String KEY_ACHIEVE_COUNT = "achieve_count";
    private static final String KEY_IS_NEW = "is_new";
    private static final String KEY_POST_ID = "post_id";
    private static final String KEY_AUTHOR_ID = "author_id";

    private ShareAchievementView shareAchievementView;
    private LinearLayout bottomLinearLayout;
    private FrameLayout achievementFrameLayout;
    private String postId;
    private String authorId;
    /**
     * Holds the path of the last picture generated for a share click; stays null until one
     * succeeds and is only written here.
     */
    private String achievementPicPath = null;

    /**
     * Assigned only in onReceiveDialogListener when the delivered listener implements
     * ShareAchievementListener; while it is null, share clicks are logged and ignored.
     */
    private ShareAchievementListener mListener;

    /**
     * Packs every value into the arguments Bundle so the fragment can rebuild its view from them
     * after being re-created.
     */
    public static ShareAchievementFragment newInstance(String name, String photoUrl, int achieveCount,
                                                       boolean isNew, String postId, String authorId) {

        ShareAchievementFragment fragment = new ShareAchievementFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_PHOTO_URL, photoUrl);
        bundle.putInt(KEY_ACHIEVE_COUNT, achieveCount);
        bundle.putBoolean(KEY_IS_NEW, isNew);
        bundle.putString(KEY_AUTHOR_ID, authorId);
        bundle.putString(KEY_POST_ID, postId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A ColorDrawable of 0 is fully transparent, so only the custom view's own drawing is
            // visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        shareAchievementView = new ShareAchievementView(getContext());
        return shareAchievementView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Arguments are expected to come from newInstance; postId and authorId are kept in fields
        // because later picture generation needs them.
        Bundle bundle = getArguments();
        String name = bundle.getString(KEY_NAME);
        String photoUrl = bundle.getString(KEY_PHOTO_URL);
        int achieveCount = bundle.getInt(KEY_ACHIEVE_COUNT);
        boolean isNew = bundle.getBoolean(KEY_IS_NEW);
        postId = bundle.getString(KEY_POST_ID);
        authorId = bundle.getString(KEY_AUTHOR_ID);

        //初始化
        shareAchievementView.updateAchievement(achieveCount, isNew);
        shareAchievementView.updateWorkPiece(this, photoUrl, name, isNew);

        // 取消按钮点击事件：dismiss
        shareAchievementView.setCancelClickAction(new Action0() {
            @Override
            public void action() {
                dismiss();
            }
        });

        // 分享事件（1：微信好友，2：微信朋友圈）
        shareAchievementView.setShareAction(new Action1<Integer>() {
            @Override
            public void action(@NotNull final Integer shareType) {
                if (null == mListener) {
                    LogcatUtils.e(ShareAchievementFragment.class.getSimpleName() + " listener is null");
                    return;
                }
                //防止图片加载不完整就开始分享
                if (shareAchievementView.isLoading()) {
                    ToastUtils.show("图片正在加载中，请稍候");
                    return;
                } else if (!shareAchievementView.isLoadingSuccess()) {
                    ToastUtils.show("图片加载失败，请点击重试");
                    return;
                }

                final SharePlatform platform;
                // Type 1 maps to WechatFriend, 2 to WechatMoments, and any other value falls back
                // to WechatFriend, which only affects the QR link's utm_medium.
                if (shareType.intValue() == 1) {
                    platform = SharePlatform.WechatFriend;
                } else if (shareType.intValue() == 2) {
                    platform = SharePlatform.WechatMoments;
                } else {
                    platform = SharePlatform.WechatFriend;
                }
                sharePicWithPermissionCheck(platform, shareType);
            }
        });

        // 图片加载成功后，异步生成图片并保存到媒体库
        shareAchievementView.setLoadingSuccessAction(new Action0() {
            @Override
            public void action() {
                // The gallery copy made on load always uses WechatMoments, so its QR link carries
                // utm_medium=moment whichever button the user taps later.
                SharePlatform platform = SharePlatform.WechatMoments;

                /*生成图片并保持到系统媒体*/
                genShareAchievementPic(platform, postId, authorId)
                        .subscribe(new rx.functions.Action1<String>() {
                            @Override
                            public void call(String picPath) {
                                savePicToDCIM(picPath);
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogcatUtils.logException(throwable);
                            }
                        });
            }
        });

        //找到需要生成图片的布局
        achievementFrameLayout = (FrameLayout) view.findViewById(R.id.framelayout_achievement);
        bottomLinearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_bottom);
    }

    //点击分享item前检查读写SD卡权限
    private void sharePicWithPermissionCheck(final SharePlatform platform, final int shareType) {
        // From API 23 write access must be granted at runtime; on older versions it is granted at
        // install, so sharing goes straight ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission result arrives through the callback; only a granted result reaches
            // sharePic, otherwise a toast reports the failure.
            mPermissionDelegate.doubleRequestPermission(
                    ShareAchievementFragment.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    "",
                    new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean granted) {
                            if (granted) {
                                sharePic(platform, shareType);
                            } else {
                                ToastUtils.show("缺少存储权限，分享失败");
                            }
                            return null;
                        }
                    }, null, null);
        } else {
            sharePic(platform, shareType);
        }
    }

    //生成并分享图片
    private void sharePic(final SharePlatform platform, final int shareType) {
        genShareAchievementPic(platform, postId, authorId)
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String picPath) {
                        // A null path from the helper is treated like a failure: a toast is shown
                        // and neither the listener nor the gallery copy runs.
                        if (picPath == null) {
                            ToastUtils.show("图片生成失败");
                            return;
                        }
                        achievementPicPath = picPath;

                        // The listener gets the channel that matches the share type; any type
                        // other than 1 or 2 skips the listener but still saves the picture below.
                        if (shareType == 1) {
                            mListener.onShareItemClick(achievementPicPath, SharePlatform.Companion.getSHARE_TYPE_WEIXIN());
                        } else if (shareType == 2) {
                            mListener.onShareItemClick(achievementPicPath, SharePlatform.Companion.getSHARE_TYPE_PYQ());
                        }

                        // The gallery copy runs after the listener call and in the background, so
                        // it does not delay the share.
                        savePicToDCIM(picPath);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogcatUtils.logException(throwable);
                        ToastUtils.show("图片生成失败");
                    }
                });
    }

    //保存图片到系统媒体
    private void savePicToDCIM(String picPath) {
        //异步任务将图片复制到大图目录
        Observable.just(picPath)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String picPath) {
                        // With no large-image directory this emits null and nothing is copied or
                        // scanned.
                        String dir = EvviDexMethod.getLargeImageFileDir(false);
                        if (TextUtils.isEmpty(dir)) {
                            return null;
                        }
                        // System.nanoTime gives each copy a distinct name, such as
                        // share_81234567890.jpg, so earlier copies are not overwritten.
                        String name = "share_" + System.nanoTime()+".jpg";
                        File file = new File(dir, name);
                        FileUtil.copyfile(picPath, file.getPath());

                        //更新媒体库
                        if (file.exists() && file.length() > 0) {
                            ArrayList<File> files = new ArrayList<>();
                            files.add(file);
                            // Passing the copied file to AutoMediaScanner updates the media
                            // library so the picture shows up in the gallery.
                            new AutoMediaScanner(EvviDexApplication.instance(), files);
                            return file.getPath();
                        } else {
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String imagePath) {
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogcatUtils.logException(throwable);
                    }
                });
    }

    //生成分享图片
    private Observable<String> genShareAchievementPic(SharePlatform platform, String postId, String authorId) {
        String domain = "https://www.appbeta.photosite.example";
        String utmSource = "android_share_achievement";
        String utiMedium = "wechat";

        // Sets the utm_medium tag for the platform; any platform not listed keeps the default
        // "wechat".
        switch (platform) {
            case WechatFriend:
                utiMedium = "wechat";
                break;

            case WechatMoments:
                utiMedium = "moment";
                break;

            case QQ:
                utiMedium = "qq";
                break;

            case QZone:
                utiMedium = "qzone";
                break;

            case Weibo:
                utiMedium = "weibo";
                break;

            default:
                break;
        }

        // For example, authorId a1, postId p9 and WechatMoments give
        // domain/a1/p9?utm_source=android_share_achievement&utm_medium=moment; Uri.encode then
        // escapes its slashes, ? and & so the whole link travels as the single url value sent to
        // Urls.QRCODE.
        String originPath = String.format("%s/%s/%s?utm_source=%s&utm_medium=%s", domain, authorId, postId, utmSource, utiMedium);
        String url = Urls.QRCODE + "?url=" + Uri.encode(originPath);

        // The helper draws the two layouts together with the QR code for this URL; results come
        // back on the main thread so subscribers can show toasts and call the listener.
        return ShareAchievementHelper.genShareAchievementPic(achievementFrameLayout, bottomLinearLayout, url)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized to the full display in onStart, when the dialog window exists, so
        // the dialog covers the whole screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
        }
    }

    @Override
    public void onReceiveDialogListener(BaseDialogListener listener) {
        super.onReceiveDialogListener(listener);
        // Listeners of any other type are still passed to the base class but leave mListener
        // unchanged.
        if (listener instanceof ShareAchievementListener) {
            this.mListener = (ShareAchievementListener) listener;
        }
    }

    /**
     * Receives the generated picture's path together with the SharePlatform channel string for
     * WeChat friends or Moments.
     */
    public interface ShareAchievementListener extends BaseDialogListener {
        void onShareItemClick(String imagePath, String shareChannel);
    }
}
