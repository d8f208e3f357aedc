/*
 * Builds a shareable achievement image by capturing a view hierarchy, framing it on a white and
 * gray card with a shadow, a share icon and a downloaded QR code, and saving it as a JPEG in the
 * cache. The capture must happen on the main thread, so the first stage runs there, and the
 * layout, the QR download and the file write run on the io scheduler. Screen capture and
 * composition pass a Bitmap down an Rx chain whose last stage turns it into a file path. A second
 * overload downloads an avatar on the io scheduler and emits null.
 */
package com.ss.android.evvidex.publish.model.photo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.util.ImageUtils;
import com.ss.android.evvidex.common.util.glide.StorageUtils;

import java.io.File;
import java.util.concurrent.Executor;

import platform.util.tuple.Tuple2;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import widget.roundedimageview.RoundedDrawable;

public class ShareAchievementHelper {

    /**
     * Name of the cache subdirectory that saved achievement JPEGs go into; the QR download uses a
     * separate "download" directory.
     */
    public static String SHARE_CACHE_DIR_NAME = "achievement";

    /**
     * Emits the saved file path, or null when saving fails. The view is drawn on the main thread;
     * the remaining steps, including fetching the QR image, run on the io scheduler.
     */
    public static Observable<String> genShareAchievementPic(final ViewGroup user, final View bottomView, String qrPath) {
        // Each map stage hands its output to the next, so the captured Bitmap becomes the composed
        // card and then a file path.
        return Observable.just(user)
                .map(new Func1<View, Bitmap>() {
                    @Override
                    public Bitmap call(View view) {
                        return loadBitmapFromView(view, bottomView);
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bitmap) {
                        Resources res = EvviDexApplication.instance().getResources();
                        // All sizes come from dimension resources. Width adds a side margin on
                        // both sides of the capture, and height stacks the capture, the top bar,
                        // the gap above the QR, the QR, the text area below it and the bottom
                        // edge; the title height is not added. Example: a 600x1000 capture with
                        // side 30, top 50, QR gap 40, QR 200, below-QR 80 and bottom 20 gives a
                        // 660x1390 card.
                        int qr = (int) res.getDimension(R.dimen.achievement_qr_size);
                        int shareImgTop = (int) res.getDimension(R.dimen.achievement_top_bar_height);
                        int shareImgTitle = (int) res.getDimension(R.dimen.achievement_top_part_height);
                        int shareImgSidePartSize = (int) res.getDimension(R.dimen.achievement_side_part_width);
                        int shareImgWidth = bitmap.getWidth() + shareImgSidePartSize * 2;
                        int shareImgQrCodeTop = (int) res.getDimension(R.dimen.achievement_qr_top_height);
                        int barCodeContentHeight = (int) res.getDimension(R.dimen.achievement_qr_bottom_height);
                        int shareImgBottom = (int) res.getDimension(R.dimen.achievement_bottom_edge_height);
                        int shareImgHeight = bitmap.getHeight() + shareImgTop + shareImgQrCodeTop + qr + barCodeContentHeight + shareImgBottom;

                        //生成白底，并绘制bitmap
                        Bitmap shareImg = Bitmap.createBitmap(shareImgWidth, shareImgHeight, Bitmap.Config.RGB_565);
                        // The canvas draws straight into shareImg, which is the bitmap this stage
                        // returns.
                        Canvas shareCanvas = new Canvas(shareImg);
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        //绘制白底
                        shareCanvas.drawRect(new RectF(0, shareImgTop + shareImgTitle, shareImgWidth, shareImgHeight), paint);
                        // Everything up to restoreToCount is drawn into an offscreen layer, so the
                        // SRC_IN draw below only tests against the gray card and the top bar, not
                        // the white base outside it.
                        int layerId = shareCanvas.saveLayer(0, 0, shareImgWidth, shareImgHeight, null, Canvas.ALL_SAVE_FLAG);
                        //绘制灰底，并绘制阴影
                        Paint paintBg = new Paint();
                        paintBg.setAntiAlias(true);
                        // The gray rounded card runs from below the title band down to the bottom
                        // edge margin, inset by the side margin, and its shadow is offset 10 px
                        // downward.
                        paintBg.setColor(res.getColor(R.color.white_f6));
                        int shadowRadis = (int) res.getDimension(R.dimen.achievement_shadow_radius);
                        int shareImgRadis = (int) res.getDimension(R.dimen.achievement_radius);
                        paintBg.setShadowLayer(shadowRadis, 0, 10, res.getColor(R.color.achievement_shadow_color));
                        paintBg.setDither(true); // 设置抖动
                        RectF rectF = new RectF(shareImgSidePartSize, shareImgTop + shareImgTitle, shareImgWidth - shareImgSidePartSize, shareImgHeight - shareImgBottom);
                        // This card has to be in the layer before the capture is drawn, because
                        // SRC_IN keeps source pixels only where the destination already has
                        // coverage.
                        shareCanvas.drawRoundRect(rectF, shareImgRadis, shareImgRadis, paintBg);
                        //绘制顶部白度，盖住灰底 title和分享白色
                        shareCanvas.drawRect(new Rect(0, 0, shareImgWidth, shareImgTop), paint);
                        //绘制圆角图片
                        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // The capture is placed at its natural size between the side margins,
                        // starting right under the top bar.
                        Rect dst = new Rect(shareImgSidePartSize, shareImgTop, shareImgWidth - shareImgSidePartSize, shareImgTop + bitmap.getHeight());
                        // With SRC_IN, the capture shows only inside the gray rounded card, so it
                        // takes on its rounded corners. The shadow is cleared first so that the
                        // bitmap itself casts none.
                        paintBg.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        paintBg.clearShadowLayer();
                        shareCanvas.drawBitmap(bitmap, src, dst, paintBg);
                        // The xfermode is reset before restoreToCount composites the layer onto
                        // the white base.
                        paintBg.setXfermode(null);
                        shareCanvas.restoreToCount(layerId);

                        //绘制分享icon
                        shareCanvas.drawRect(new Rect(0, shareImgTop, shareImgWidth, shareImgTop + shareImgTitle), paint);
                        // The white title band is drawn over the top shareImgTitle rows of the
                        // capture area, and the share icon is centered horizontally at the top of
                        // that band. Example: a 660 px card with a 120 px icon puts it at x = 330
                        // - 60 = 270.
                        Bitmap shareBitMap = RoundedDrawable.drawableToBitmap(res.getDrawable(R.drawable.achievement_group_share));
                        shareCanvas.drawBitmap(shareBitMap, shareImgWidth / 2 - shareBitMap.getWidth() / 2, shareImgTop, null);
                        //绘制灰底
                        int wuTiHigh = shareImgTop + bitmap.getHeight() + shareImgQrCodeTop;
                        // wuTiHigh is the first row below the capture plus the QR gap; a gray band
                        // exactly one QR size tall is drawn there between the side margins.
                        paint.setColor(res.getColor(R.color.white_f6));
                        RectF rectWuTie = new RectF(shareImgSidePartSize, wuTiHigh, shareImgWidth - shareImgSidePartSize, wuTiHigh + qr);
                        shareCanvas.drawRect(rectWuTie, paint);
                        //绘制二维码
                        Bitmap qrCodeRawBitMap = BitmapFactory.decodeFile(ShareCardHelper.downloadPhoto(EvviDexApplication.instance(), qrPath, StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), "download")).second, null);
                        // The QR image is downloaded on this io thread, decoded from the second
                        // element of the download result, scaled to a QR-size square without
                        // filtering, and centered on the gray band.
                        Bitmap qrCodeBitMap = Bitmap.createScaledBitmap(qrCodeRawBitMap, qr, qr, false);
                        shareCanvas.drawBitmap(qrCodeBitMap, shareImgWidth / 2 - qrCodeBitMap.getWidth() / 2, wuTiHigh, null);

                        return shareImg;
                    }
                })
                .map(new Func1<Bitmap, String>() {
                    @Override
                    public String call(Bitmap bitmap) {
                        // A null or recycled bitmap maps to null instead of a path.
                        if (bitmap == null || bitmap.isRecycled()) {
                            return null;
                        } else {
                            // The nanoTime prefix gives each save its own file name, so earlier
                            // images in the same directory are not overwritten.
                            String portraitPrepareFileName = System.nanoTime() + "_shareAchievement.jpg";
                            File file = StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), SHARE_CACHE_DIR_NAME);
                            String portraitPrepareDirPath = file.getPath();
                            int quality = 90;
                            boolean isCompressSuccess = ImageUtils.saveBitmapToFile(bitmap,
                                    portraitPrepareFileName, portraitPrepareDirPath, quality);
                            // The full path is returned only if saveBitmapToFile reports success
                            // at quality 90; otherwise the result is null.
                            return isCompressSuccess ? new File(portraitPrepareDirPath, portraitPrepareFileName).getPath() : null;
                        }
                    }
                })
                .subscribeOn(Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                }));
    }

    /**
     * Returns null if either view is null. Otherwise the bitmap is shorter than the view by the
     * bottom view's height, so the lowest rows are cut off. Example: a 1200 px view with a 200 px
     * bottom view yields a 1000 px capture.
     */
    private static Bitmap loadBitmapFromView(View view, View scrollView) {
        if (view == null || scrollView == null) {
            return null;
        }

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - scrollView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        // Shifting by the negative scroll offset puts the part currently scrolled into view at the
        // bitmap origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Downloads the avatar into the "download" cache directory on the io scheduler, then maps the
     * download result to null, so subscribers always receive null.
     */
    public static Observable<String> genShareAchievementPic(final Context context, String userAvatar, String qrPath, final int width) {

        return Observable.just(userAvatar).map(new Func1<String, Tuple2<String,String>>() {
            @Override
            public Tuple2<String, String> call(String s) {
                return ShareCardHelper.downloadPhoto(context, s, StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), "download"));
            }
        }).map(new Func1<Tuple2<String, String>, String>() {
            @Override
            public String call(Tuple2<String, String> s) {
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }


}
