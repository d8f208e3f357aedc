/*
 * Builds and shares one tall "long image" made from a post's pictures. initImageFile starts a
 * download for each of the first 20 images and lays them out top to bottom at one shared width,
 * with 4 px gaps and a footer band below them. Download callbacks count completed files, and when
 * the count reaches the layout size, a message on the main-thread handler starts
 * MakeLargeImageTask. That task draws every image, a code image, the title, the author and a logo
 * onto one bitmap. onPostExecute saves the result, copies it to the gallery and posts messages
 * that update the view and dismiss the progress dialog. All UI changes go through handleMsg; an
 * output file that already exists is shown directly, without rebuilding.
 */
package com.ss.android.evvidex.detail.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.utility.collection.WeakHandler;
import com.ss.android.common.util.ToolUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.EvviDexApplication;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.base.download.AsyncImageLoader;
import com.ss.android.evvidex.common.base.download.task.AlarmTaskCallBack;
import com.ss.android.evvidex.common.base.download.task.ImageReqCallBack;
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.model.ShareInfoBean;
import com.ss.android.evvidex.common.model.bean.LargeImage;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.ImageUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.ToastUtils;
import com.ss.android.evvidex.common.view.largeImage.LargeImageView;
import com.ss.android.evvidex.common.view.largeImage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 长图
 */
public class LargeImageActivity extends BaseSwipeActivity implements WeakHandler.IHandler, View.OnClickListener, ImageReqCallBack<File>, AlarmTaskCallBack<Bitmap> {
    /**
     * Message codes that callbacks and the background task post to mHandler. handleMsg then
     * applies the matching UI change on the main thread.
     */
    protected final int MSG_WHAT_IMAGE_DOWN_FINISH = 1001;
    protected final int MSG_WHAT_IMAGE_UPDATE_START = 1002;
    protected final int MSG_WHAT_IMAGE_UPDATE_END = 1003;
    protected final int MSG_WHAT_IMAGE_UPDATE_ERROR = 1004;
    protected final int MSG_WHAT_IMAGE_DOWNLOAD_ERROR = 1005;
    protected final int MSG_WHAT_DIALOG_SPROGRESS_DIS = 1006;

    /**
     * Built on the main looper, so handleMsg always runs on the UI thread, whatever thread posted
     * the message.
     */
    protected final Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    private LargeImageView mLargeImageView;
    private MakeLargeImageTask mMakeLargeImageTask;

    private Bundle mBundle = null;
    private Post mPost = null;
    /**
     * Pictures of the post; only the first PHOTO_MAX_COUNT of them are used.
     */
    private List<ImageEntity> mImageList = new ArrayList<>();
    /**
     * Layout computed by initImageFile, with one entry per image used. Its size is the target for
     * both the download count and the composition loop.
     */
    private List<LargeImage> mLargeImageList = new ArrayList<>();

    /**
     * Output directory; it ends with a separator so file names can be appended directly.
     */
    private String mLargeImageFileDir;
    /**
     * File under the app image cache path that is shown as a preview while composition is still
     * running.
     */
    private String mLargeImageBakName;

    private String mImageDownLoadDir;
    private String mPostTitle = "";
    private String mPostAuthor = "";
    private TextView mLargeImageState;
    private ImageView ivClose;

    /**
     * Canvas size, footer height and code-image side in pixels, all set by initImageFile before
     * any composition.
     */
    private int mLargeImageWidth;
    private int mLargeImageHeight;
    private int mLargeImageBottomHeight;
    private int mCodeImageHeight;

    private String mLargeImageName;
    public static final int PHOTO_MAX_COUNT = 20;

    /**
     * Set by the first download failure of a batch so later failures do not stack more retry
     * dialogs; initImageFile clears it.
     */
    private boolean isFailed = false;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_IMAGE_DOWN_FINISH: {
                // Any earlier task is cancelled so that only one composition writes the output
                // file.
                if (mMakeLargeImageTask != null) {
                    mMakeLargeImageTask.cancel(true);
                }
                mMakeLargeImageTask = new MakeLargeImageTask();
                mMakeLargeImageTask.execute(mLargeImageList);
            }
                break;
            // Interim preview, posted by the task only for posts with more than 8 images.
            case MSG_WHAT_IMAGE_UPDATE_START:
                if (mLargeImageView != null) {
                    String image_bark_path = EvviDexApplication.getImageCachePath() + File.separator;
                    mLargeImageView.setImage(new FileBitmapDecoderFactory(image_bark_path + mLargeImageBakName));
                }
                break;
            case MSG_WHAT_IMAGE_UPDATE_END:
                if (mLargeImageView != null) {
                    // Shows the finished output file, which onPostExecute has just saved or which
                    // already existed on entry.
                    mLargeImageView.setImage(new FileBitmapDecoderFactory(mLargeImageFileDir + mLargeImageName));
                    mLargeImageState.setText("已经保存到相册,分享至");
                }
                break;
            case MSG_WHAT_DIALOG_SPROGRESS_DIS:
                // Posted with a delay, so the activity may no longer be active by the time it
                // runs.
                if (isActive()&& mDialogFactory != null) {
                    mDialogFactory.dissProgressDialog();
                }
                break;
            case MSG_WHAT_IMAGE_DOWNLOAD_ERROR: {
                if (isActive()) {
                    mDialogFactory.dissProgressDialog();
                    // Several downloads of one batch can fail; only the first opens the retry
                    // dialog.
                    if (!isFailed) {
                        isFailed = true;
                        mDialogFactory.showConfirmDialog("", "下载图片失败,点击重试。",
                                true, new ConfirmDialogFragment.ConfirmDialogListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Retry starts every download again from scratch, not
                                            // just the failed one.
                                            initImageFile();
                                            mDialogFactory.showProgressDialog("正在合成", true);
                                        }
                                    }
                                }
                        );
                    }
                }
            }
                break;
            // a synthesis error offers its own retry dialog
            case MSG_WHAT_IMAGE_UPDATE_ERROR: {
                if (isActive()) {
                    mDialogFactory.dissProgressDialog();
                    mDialogFactory.showConfirmDialog("", "合成失败,点击重试。",
                            true, new ConfirmDialogFragment.ConfirmDialogListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Retry skips the downloads and composes again from the
                                        // files already in the download cache.
                                        mHandler.sendEmptyMessage(MSG_WHAT_IMAGE_DOWN_FINISH);
                                        mDialogFactory.showProgressDialog("正在合成", true);
                                    }
                                }
                            }
                    );
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getIntent().getExtras();
        // Everything below, including view binding, runs only when a "post" extra is present.
        Serializable serializable = mBundle.getSerializable("post");
        if (serializable != null) {
            mPost = (Post) serializable;
            mImageList = mPost.getImages();
            mLargeImageView = (LargeImageView) findViewById(R.id.long_imageview);
            mLargeImageState = (TextView) findViewById(R.id.large_image_sate);
            ivClose =(ImageView)findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LargeImageActivity.this.finish();
                }
            });
            findViewById(R.id.long_image_weichat).setOnClickListener(this);
            findViewById(R.id.long_image_moment).setOnClickListener(this);
            findViewById(R.id.long_image_weibo).setOnClickListener(this);
            findViewById(R.id.long_image_qq).setOnClickListener(this);
            mPostTitle = mPost.getTitle();
            mPostAuthor = mPost.getSite().name;
            // Names come from the post id, e.g. id 42 gives "42_bak.jpg" for the preview and
            // "42.jpg" for the output.
            mLargeImageBakName = mPost.getPost_id() + "_bak.jpg";
            mLargeImageName = mPost.getPost_id() + ".jpg";
            mLargeImageFileDir = EvviDexApplication.getLargeImageFileDir() + File.separator;
            mImageDownLoadDir = EvviDexApplication.getLargeImageCacheFileDir() + File.separator;

            File file = new File(mLargeImageFileDir + mLargeImageName);
            // An existing output is reused: it is shown at once, and a short progress dialog is
            // dismissed after 500 ms.
            if (file.exists()) {
                mHandler.sendEmptyMessage(MSG_WHAT_IMAGE_UPDATE_END);
                mDialogFactory.showProgressDialog("加载中...", true);
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_DIALOG_SPROGRESS_DIS, 500);
            } else {
                initImageFile();
                mDialogFactory.showProgressDialog("正在合成", true);
            }

        }

    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_long_pic;
    }

    private void initImageFile() {
        isFailed = false;
        // a retry rebuilds the layout list and the download count from scratch
        mLargeImageList.clear();
        // Reset so that onSuccess counts only the downloads of this batch.
        fileCount = 0;
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
        int maxCount = mImageList.size();
        // For example, a post with 25 images shows the toast and lays out only the first 20.
        if(maxCount > PHOTO_MAX_COUNT){
            ToastUtils.showToast(this, "图片过多，已为你生成前20张图片");
            maxCount = PHOTO_MAX_COUNT;
        }
        int startY = 0;
        int imageWidth = 0;
        for (int i = 0, length = maxCount; i < length; i++) {
            ImageEntity imageEntity = mImageList.get(i);
            // Each download is started before its layout entry exists; the loader reports back
            // through onSuccess or onFail on this activity.
            String url = "https://photo.example" + getResources().getString(R.string.image_url, imageEntity.getUser_id(), "f", imageEntity.getImg_id());
            asyncImageLoader.loadDrawable(url, mImageDownLoadDir, imageEntity.getImg_id(), LargeImageActivity.this);
            LargeImage imageFile = new LargeImage();
            // The image id is also the file name in the download directory, which doInBackground
            // joins with mImageDownLoadDir to find the file.
            imageFile.name = imageEntity.getImg_id();
            // The first image fixes the shared width at min(width, 700) and the footer at
            // floor(0.39 × width). For example, 1080 px wide gives width 700 and footer
            // floor(273.0) = 273.
            if (i == 0) {
                if (imageEntity.width > 700) {
                    imageWidth = 700;
                } else {
                    imageWidth = imageEntity.width;
                }
                mLargeImageBottomHeight = (int) Math.floor(imageWidth * 0.39);
            } else {
                // A 4 px gap comes before every image except the first.
                startY += 4;
            }

            // Aspect ratio is kept with integer division: a 1080×1620 source at width 700 gives
            // 700 × 1620 / 1080 = 1050.
            int imageHeight = imageWidth * imageEntity.height / imageEntity.width;
            imageFile.width = imageWidth;
            imageFile.height = imageHeight;
            imageFile.startY = startY;
            imageFile.endY = startY + imageHeight;
            imageFile.outImageName = mLargeImageName;
            mLargeImageList.add(imageFile);
            // The next image starts where this one ends, so entries tile the canvas downward.
            startY = imageFile.endY;
        }
        int size = mLargeImageList.size();
        LargeImage lastImageFile = mLargeImageList.get(size - 1);
        mLargeImageWidth = imageWidth;
        // Total height is the bottom of the last image plus the footer. The code side is footer ×
        // 52 / 146, e.g. 273 × 52 / 146 = 97.
        mLargeImageHeight = lastImageFile.endY + mLargeImageBottomHeight;
        mCodeImageHeight = mLargeImageBottomHeight * 52 / 146;
        // With no title, only the author line is drawn, so the footer and total height both shrink
        // by 3/4 of the code side. With side 97 that is 72, leaving a footer of 201.
        if (TextUtils.isEmpty(mPostTitle)) {
            mLargeImageBottomHeight -= mCodeImageHeight * 3 / 4;
            mLargeImageHeight -= mCodeImageHeight * 3 / 4;
        }
    }

    @Override
    protected void firstLoad() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.long_image_weichat:
                //微信好友
                LogFacade.sharePhoto(mPost.getPost_id(), "weixinfriend");
                shareLargeImage("weixinfriend");
                break;
            case R.id.long_image_moment:
                //微信朋友圈
                LogFacade.sharePhoto(mPost.getPost_id(), "weixin");
                shareLargeImage("weixin");
                break;
            case R.id.long_image_weibo:
                //微博
                LogFacade.sharePhoto(mPost.getPost_id(), "weibo");
                shareLargeImage("weibo");
                break;
            case R.id.long_image_qq:
                //qq
                LogFacade.sharePhoto(mPost.getPost_id(), "qq");
                shareLargeImage("qq");
                break;
        }
    }

    /**
     * 分享长图
     * @param platform 平台
     */
    private void shareLargeImage(String platform) {
        // Shares the saved output file as an image; mReferer and getPageName come from the base
        // activity.
        ShareInfoBean info = new ShareInfoBean();
        info.setType("image");
        info.setReferer(mReferer);
        info.setPosition(getPageName());
        info.setTitle(mPost.getTitle());
        info.setContent(mPost.getContent());
        info.setmLocalImg(mLargeImageFileDir + mLargeImageName);
        ShareUtils.shareData(platform, info);
    }

    @Override
    public void onCallBack(Bitmap result) {
        // A null result while the view is valid posts a composition error. Otherwise each result
        // is counted, and only when the count reaches the layout size is that result shown and
        // saved.
        if (result == null && isViewValid()) {
            mHandler.sendEmptyMessage(MSG_WHAT_IMAGE_UPDATE_ERROR);
        } else {
            imageCount++;
            if (imageCount == mLargeImageList.size()) {
                mLargeImageView.setImage(result);
                String fileDir = EvviDexApplication.getLargeImageFileDir() + File.separator;
                ImageUtils.saveBitmapToFile(result, mLargeImageName, fileDir);
            }
        }
    }

    /**
     * Counter for onCallBack; initImageFile does not reset it.
     */
    int imageCount = 0;

    @Override
    public void onSuccess(File response) {
        // Completions are counted, not matched to images, and composition starts only when the
        // count equals the number of layout entries.
        if (isViewValid()) {
            fileCount++;
            if (fileCount == mLargeImageList.size()) {
                mHandler.sendEmptyMessage(MSG_WHAT_IMAGE_DOWN_FINISH);
            }
        }
    }

    /**
     * Reset by initImageFile at the start of each download batch.
     */
    int fileCount = 0;

    @Override
    public void onFail(String messag) {
        // Any single failed download posts the error, which handleMsg shows once per batch.
        if (isViewValid()) {
            mHandler.sendEmptyMessage(MSG_WHAT_IMAGE_DOWNLOAD_ERROR);
        }
    }

    /**
     * Composes the long image off the main thread. It returns the bitmap, or null when cancelled
     * or when any exception occurs, and onPostExecute turns null into a composition error.
     */
    public class MakeLargeImageTask extends AsyncTask<List, Void, Bitmap> {

        /**
         * Bold, anti-aliased paint in the sezhi_5 colour; the size is in pixels.
         */
        private TextPaint newPaint(int pSize) {
            Context context = EvviDexApplication.getInst();
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(pSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(context.getResources().getColor(
                    R.color.sezhi_5));
            return paint;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(List... params) {
            Context context = EvviDexApplication.getInst();
            List<LargeImage> largeImageList = (List<LargeImage>) params[0];
            try {
                Bitmap result = null;
                int imageCount = largeImageList.size();
                // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of a canvas that
                // can be very tall; it has no alpha channel.
                result = Bitmap.createBitmap(mLargeImageWidth, mLargeImageHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(result);
                for (int i = 0; i < imageCount; i++) {
                    // Cancellation is checked before each image; a cancelled run returns null
                    // after the loop.
                    if (isCancelled()) {
                        break;
                    }
                    LargeImage image = largeImageList.get(i);
                    String imageName = image.name;
                    String picName = mImageDownLoadDir + imageName;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the source size without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(picName, options);
                    int worldWidth = mLargeImageWidth;
                    // The sample size is floor(source width / canvas width), with a minimum of 1.
                    // For example, 2160 px into 700 gives 3, and 600 px gives 0, which becomes 1.
                    int simpleSize = (int)Math.floor((double)options.outWidth / (double) worldWidth);
                    if (simpleSize == 0) {
                        simpleSize = 1;
                    }
                    options = new BitmapFactory.Options();
                    options.inSampleSize = simpleSize;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap temp = BitmapFactory.decodeFile(picName, options);
                    // Scales and centre-crops to exactly canvas width × layout height, so each
                    // image fills its own startY..endY band.
                    Bitmap scaled = ThumbnailUtils.extractThumbnail(temp, mLargeImageWidth, image.height);
                    if (scaled != null) {
                        canvas.drawBitmap(scaled, 0, image.startY, null);
                        scaled.recycle();
                    }
                    temp.recycle();
                    // Posted once, after the second image, when there are more than 8 images.
                    if (imageCount > 8 && i == 1) {
                        mHandler.sendEmptyMessage(MSG_WHAT_IMAGE_UPDATE_START);
                    }
                }
                if (isCancelled()) {
                    result = null;
                } else {
                    // Footer geometry for width 700, footer 273 and code side 97: space = 24, code
                    // x = 700 − 24 − 97 = 579, and code y = (int)(H − 273 + 55.2) = H − 218.
                    int space = mCodeImageHeight / 4;
                    int codeImageX = mLargeImageWidth - space - mCodeImageHeight;
                    int codeImageY = (int) (mLargeImageHeight - mLargeImageBottomHeight + 2.3 * space);
                    Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.two_dimension_code);
                    image = ThumbnailUtils.extractThumbnail(image, mCodeImageHeight, mCodeImageHeight);
                    canvas.drawBitmap(image, codeImageX, codeImageY, null);
                    image.recycle();
                    boolean hasTitle = !TextUtils.isEmpty(mPostTitle);
                    // With a title, the author line sits 97 − 24 = 73 px below it; without one, it
                    // takes the title's place.
                    int authorOffset = hasTitle ? mCodeImageHeight - space : 0;
                    if (!TextUtils.isEmpty(mPostTitle)) {
                        // The wrap width is narrowed again inside drawText by twice x, e.g. 579 −
                        // 24 − 48 = 507 px.
                        drawText(canvas, newPaint(space), mPostTitle, space, codeImageY, codeImageX - space);
                    }
                    drawText(canvas, newPaint(space), "by  " + mPostAuthor, space, codeImageY + authorOffset, codeImageX - space);

                    image = BitmapFactory.decodeResource(EvviDexApplication.getInst().getResources(), R.drawable.large_image_logo);
                    // The logo is 4 spaces wide and 1 space tall, drawn one space in from the left
                    // and two spaces above the bottom edge.
                    int logoWidth = 4 * space;
                    int logoHeight = space;
                    image = ThumbnailUtils.extractThumbnail(image, logoWidth, logoHeight);
                    canvas.drawBitmap(image, space, (int) (mLargeImageHeight - 2 * space), null);
                    image.recycle();
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                }
                return result;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // The dialog is dismissed after 300 ms whether or not the save succeeded. Only a
                // successful save updates the view from the file and copies it to the gallery.
                boolean isOk = ImageUtils.saveBitmapToFile(bitmap, mLargeImageName, mLargeImageFileDir);
                if (isOk) {
                    mHandler.sendEmptyMessage(MSG_WHAT_IMAGE_UPDATE_END);
                    ImageUtils.saveImageToGallery(EvviDexApplication.getInst(), mLargeImageFileDir + mLargeImageName, mLargeImageName);
                }
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_DIALOG_SPROGRESS_DIS, 300);


                if (bitmap != null) {
                    // Recycled because the view is then shown from the saved file, not from this
                    // bitmap.
                    bitmap.recycle();
                }
            } else {
                mHandler.sendEmptyMessage(MSG_WHAT_IMAGE_UPDATE_ERROR);
            }
        }
    }

    /**
     * Moves the shared canvas to (x, y), draws a StaticLayout with line spacing 1.5 and wrap width
     * (width − 2x), then moves back so later drawing keeps its coordinates.
     */
    public void drawText(Canvas canvas, TextPaint Paint, String textString, int x,
                         int y, int width) {
        int start_x = Math.round(x);
        int start_y = Math.round(y);
        StaticLayout mTextLayout = new StaticLayout(textString, Paint, width - start_x * 2,
                Layout.Alignment.ALIGN_NORMAL, 1.5F, 0.0F, false);
        canvas.translate(start_x, start_y);
        mTextLayout.draw(canvas);
        canvas.translate(-start_x, -start_y);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only a running, uncancelled task is cancelled; it stops at its next isCancelled check.
        if (mMakeLargeImageTask != null) {
            if (!mMakeLargeImageTask.isCancelled() && mMakeLargeImageTask.getStatus() == AsyncTask.Status.RUNNING) {
                mMakeLargeImageTask.cancel(true);
                mMakeLargeImageTask = null;
            }
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {   // 先判断页面是否存活
            // Fragments on the back stack are popped first, and the activity is left only when
            // none remain.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Intent intent = null; // 标记MainActivity是不是已经存在
                if (isTaskRoot()) {  // 本Activity是不是栈根
                    // 如果MainActivity已经不存在了，先启动MainActivity
                    intent = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
                }

                if (null != intent) {
                    // Finishes before starting the launch intent, so this activity is not left
                    // under the restarted main screen.
                    finish();
                    startActivity(intent);
                    // 执行退场动画
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
                } else {
                    super.onBackPressed();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

}
