// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry serves: a view that
// shows an image (loaded from a Uri off the main thread, EXIF rotation applied) under a crop window of a fixed
// aspect ratio, drawn as a rectangle or an oval, which the user drags over the image. getCroppedImageAsync cuts
// the window's part out of the image and hands it to the OnCropImageCompleteListener.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends FrameLayout {
    public enum CropShape {
        RECTANGLE, OVAL
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The cut-out image; null when none could be made. */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private static final int MAX_SIDE = 2048;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF window = new RectF();
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectX = 1, aspectY = 1;
    private OnCropImageCompleteListener listener;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        new Thread(() -> {
            Bitmap loaded = null;
            try {
                loaded = decode(context, uri);
            } catch (Exception ignored) {
            }
            final Bitmap result = loaded;
            mainHandler.post(() -> {
                bitmap = result;
                imageView.setImageBitmap(result);
                post(this::resetWindow);
            });
        }, "CropImageView-load").start();
    }

    private static Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        Bitmap decoded;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) return null;
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        } catch (Exception ignored) {
        }
        if (degrees == 0) return decoded;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        resetWindow();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Where the image is drawn inside the view. */
    private RectF imageBounds() {
        RectF r = new RectF();
        if (bitmap == null) return r;
        r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageView.getImageMatrix().mapRect(r);
        r.offset(imageView.getLeft() + imageView.getPaddingLeft(), imageView.getTop() + imageView.getPaddingTop());
        return r;
    }

    /** The largest window of the aspect ratio inside 90% of the image, centred. */
    private void resetWindow() {
        RectF img = imageBounds();
        if (img.isEmpty()) {
            window.setEmpty();
        } else {
            float w = img.width() * 0.9f, h = w * aspectY / aspectX;
            if (h > img.height() * 0.9f) {
                h = img.height() * 0.9f;
                w = h * aspectX / aspectY;
            }
            window.set(img.centerX() - w / 2, img.centerY() - h / 2, img.centerX() + w / 2, img.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::resetWindow);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (window.isEmpty()) return;
        Path hole = new Path();
        if (cropShape == CropShape.OVAL) hole.addOval(window, Path.Direction.CW);
        else hole.addRect(window, Path.Direction.CW);
        Path dim = new Path();
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dim.op(hole, Path.Op.DIFFERENCE);
        canvas.drawPath(dim, dimPaint);
        canvas.drawPath(hole, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (window.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                RectF img = imageBounds();
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                dx = Math.max(img.left - window.left, Math.min(dx, img.right - window.right));
                dy = Math.max(img.top - window.top, Math.min(dy, img.bottom - window.bottom));
                window.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Cuts the window's part out of the image off the main thread; the listener hears the result. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final RectF img = imageBounds();
        final RectF crop = new RectF(window);
        new Thread(() -> {
            CropResult result;
            try {
                if (source == null || img.isEmpty()) throw new IllegalStateException("no image");
                float scale = source.getWidth() / img.width();
                int left = Math.max(0, Math.round((crop.left - img.left) * scale));
                int top = Math.max(0, Math.round((crop.top - img.top) * scale));
                int width = Math.min(source.getWidth() - left, Math.round(crop.width() * scale));
                int height = Math.min(source.getHeight() - top, Math.round(crop.height() * scale));
                result = new CropResult(Bitmap.createBitmap(source, left, top, width, height));
            } catch (Exception e) {
                result = new CropResult(null);
            }
            final CropResult done = result;
            mainHandler.post(() -> {
                if (listener != null) listener.onCropImageComplete(this, done);
            });
        }, "CropImageView-crop").start();
    }
}
