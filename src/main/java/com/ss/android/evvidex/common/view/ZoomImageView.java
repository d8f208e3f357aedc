/*
 * Shows one bitmap in an ImageView that can be pinched, dragged and double-tapped to zoom, and can
 * paint a tappable icon pinned to the image's top-left corner. onTouchEvent turns gestures into a
 * status plus target values (destRatio, movedDistanceX/Y, currentClickedX/Y) and calls invalidate.
 * onDraw then switches on currentStatus, rebuilds the shared matrix through initBitmap, zoom, move
 * or setMatrixByRatio, and draws sourceBitmap with paint. initBitmap fixes initRatio, the
 * fit-to-view scale, and pinch zoom stays between that scale and four times it. A double tap runs
 * a ValueAnimator whose frames go through scaleImage. The icon's drawn bounds are kept so the next
 * ACTION_DOWN can be hit-tested against them.
 */
package com.ss.android.evvidex.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ss.android.evvidex.common.util.BitmapUtil;

public class ZoomImageView extends ImageView {
	/**
	 * Values of currentStatus and preStatus. onDraw picks its drawing path from currentStatus, and
	 * STATUS_IDLE and STATUS_ANIMATION both draw with the matrix as it stands.
	 */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_INIT = 1;
	public static final int STATUS_ZOOM_OUT = 2;
	public static final int STATUS_ZOOM_IN = 3;
	public static final int STATUS_MOVE = 4;
	public static final int STATUS_ANIMATION = 5;

	public interface ZoomImageViewCallback {
		void onSingleClick();
		void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}
	/**
	 * Receives single taps, and receives flings only while the image sits at its fit scale.
	 */
	ZoomImageViewCallback callback;
	public interface ZoomImageDoubleClickCallback {
		void onDoubleClick();
	}
	ZoomImageDoubleClickCallback doubleClickCallback;

	public interface ZoomImageLongPressCallback {
		void onLongPress();
	}
	ZoomImageLongPressCallback longPressCallback;

	public interface ZoomImageSizeCallback{
		void onSizeConfirmed(float imageWidth, float imageHeight);
	}
	/**
	 * Told the fitted bitmap size each time initBitmap runs.
	 */
	ZoomImageSizeCallback sizeCallback;

	public interface ZoomImageZoomCallback {
		void onZoomPointerUp();
	}
	ZoomImageZoomCallback zoomCallback;

	private Context context;
    /**
     * The only transform applied to sourceBitmap. It holds just a uniform scale followed by a
     * translation, so its translation entries are the image's top-left corner in view pixels.
     */
    private Matrix matrix = new Matrix();
    /**
     * The bitmap actually drawn in onDraw; touch handling and drawing both bail out while it is
     * null.
     */
    private Bitmap sourceBitmap;
    /**
     * View size captured in onLayout; all fitting, centering and edge clamping is measured against
     * these.
     */
    private int width;
    private int height;

    // 初始缩放比例(为了使OnImage刚开始显示的时候能够完整的显示，那么一定以充满一边，
    // 另一边留出相应空值的方式显示，这个比例即为初始缩放比例)
    private float initRatio;

    // 现在缩放比例
    private float totalRatio;
    /**
     * Pinch factor of the current move event: the new finger distance divided by the previous
     * accepted one.
     */
    private float scaledRatio;
	/**
	 * Scale that the next zoom draw applies; it is set by pinch, by double tap and by initBitmap.
	 */
	private float destRatio;

    // 本次手指一次touch的过程中去除了xy值后再解决的图片的移动距离，便于下一次事件移动的时候可以直接使用
    private float totalTranslateX;
    private float totalTranslateY;

    /**
     * Drag offset of the latest single-finger move event, already zeroed on any axis where it
     * would expose empty space. move adds it to totalTranslateX/Y at draw time.
     */
    private float movedDistanceX;
    private float movedDistanceY;

    // 当前图片伸缩之后的总宽度和总高度
    private float currentBitmapWidth;
    private float currentBitmapHeight;

    private int currentStatus;
	/**
	 * Status at the end of the previous touch event, used to spot a pinch switching from spreading
	 * to closing.
	 */
	private int preStatus;

	// 缩放中点，既双击增大后，既定的双击使原图放大到一定的倍数时候的图片中心处的位置值
	private float currentClickedX;
	private float currentClickedY;
	/**
	 * -1 means no baseline. The next DOWN or single-finger MOVE takes its own position as the
	 * baseline, so the first move after a reset yields a zero delta.
	 */
	private float lastXMove=-1;
	private float lastYMove=-1;
	/**
	 * Finger distance at the last accepted pinch step. It advances only when a step is applied, so
	 * blocked steps keep comparing against the older distance.
	 */
	private double lastFingerDis;

	private ValueAnimator.AnimatorUpdateListener updateListener;
	private Animator.AnimatorListener animatorListener;

	//中间双击，相对初始倍率，倍率中值
	private float middleRatio;

	/**
	 * Builds the two listeners shared by every double-tap animator. Each frame rescales through
	 * scaleImage, and the end sets STATUS_IDLE so touches reach the drag and pinch code again
	 * instead of being swallowed.
	 */
	@TargetApi(11)
	public void initAnimation(){
		animatorListener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				currentStatus = STATUS_IDLE;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		};
		updateListener = new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float valueNow = (Float) animation.getAnimatedValue();
				scaleImage(valueNow);
			}
		};
	}

    //手势监听器类
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The tap point is stored before onDoubleClick starts the animator, because
			// setMatrixByRatio keeps currentClickedX/Y fixed on screen while the scale changes.
			currentClickedX = e.getX();
			currentClickedY = e.getY();
			onDoubleClick();
			if (doubleClickCallback != null) {
				doubleClickCallback.onDoubleClick();
			}

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(callback != null){
				callback.onSingleClick();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (longPressCallback != null) {
				longPressCallback.onLongPress();
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings are forwarded only when totalRatio equals initRatio, so a zoomed image keeps
			// the gesture for panning.
			if (callback != null && totalRatio == initRatio) {
				callback.onFling(e1, e2, velocityX, velocityY);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

    GestureListener gestureListener = new GestureListener();
    /**
     * Built in init. When it reports an event as handled, such as the second down of a double tap,
     * onTouchEvent treats that event as consumed.
     */
    GestureDetector gestureDetector;

	/**
	 * Shared by every bitmap draw; setColorFilter puts its filter here.
	 */
	Paint paint;

	/**
	 * Called from both constructors after super, so context, detector and paint exist before any
	 * touch or draw. With a null context it returns before creating any of them.
	 */
	public void init(Context context) {
		if (context == null) {
			return;
		}

        this.context = context;
        currentStatus = STATUS_INIT;
        gestureDetector = new GestureDetector(context.getApplicationContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(gestureListener);
        gestureDetector.setIsLongpressEnabled(true);	// 设置可长按

        // 画笔初始化，设定画出的bitmap的抗锯齿
        paint = new Paint();
		paint.setAntiAlias(true);
        initAnimation();
	}

	public ZoomImageView(Context context) {
		super(context);
        init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

    /**
     * Going back to STATUS_INIT makes the next onDraw refit through initBitmap. Setting a new
     * image does not change the status, so this method or resetStatus is what triggers a refit.
     */
    public void reset() {
        currentStatus = STATUS_INIT;
    }

    // ============ 左上角Icon相关属性 ============
    // 左上角Icon的Drawable
    private Drawable topLeftIconDrawable;
    // 左上角Icon的显示状态
    private boolean showTopLeftIcon = false;
    // 左上角Icon的尺寸（px）
    private int topLeftIconWidth = 0;
    private int topLeftIconHeight = 0;
    // 左上角Icon的位置偏移（相对于图片左上角）
    private int topLeftIconMarginLeft = 0;
    private int topLeftIconMarginTop = 0;
    // 左上角Icon的点击监听器
    private OnTopLeftIconClickListener onTopLeftIconClickListener;
    // Icon的边界矩形，用于点击判断
    private Rect topLeftIconBounds;
    // 用于复用的临时矩阵值数组，避免重复创建
    private float[] matrixValues = new float[9];
    // 点击区域扩展像素，用于增大点击检测范围
    private int topLeftIconTouchExpandPx = dpToPx(20);

    /**
     * 左上角Icon点击监听器接口
     */
    public interface OnTopLeftIconClickListener {
        void onTopLeftIconClick();
    }

    /**
     * 设置左上角Icon的Drawable
     * @param drawable Icon的Drawable资源
     */
    public void setTopLeftIcon(Drawable drawable) {
        this.topLeftIconDrawable = drawable;
        if (drawable != null) {
            // 预创建边界矩形，避免draw时创建对象
            this.topLeftIconBounds = new Rect();
        }
        invalidate();
    }

    /**
     * 设置左上角Icon的资源ID
     * @param iconResId Icon的资源ID
     */
    @SuppressWarnings("deprecation")
    public void setTopLeftIcon(int iconResId) {
        // Zero clears the icon. A lookup failure is only printed, leaving the previously set icon
        // in place.
        if (iconResId != 0) {
            try {
                Drawable drawable = getResources().getDrawable(iconResId);
                setTopLeftIcon(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.topLeftIconDrawable = null;
            invalidate();
        }
    }

    /**
     * 显示或隐藏左上角Icon
     * @param show true显示，false隐藏
     */
    public void showTopLeftIcon(boolean show) {
        if (this.showTopLeftIcon != show) {
            this.showTopLeftIcon = show;
            invalidate();
        }
    }

    /**
     * 设置左上角Icon的尺寸
     * @param width 宽度（dp），传0使用Drawable原始宽度
     * @param height 高度（dp），传0使用Drawable原始高度
     */
    public void setTopLeftIconSize(int width, int height) {
        // Zero or negative sizes store 0, which drawTopLeftIcon reads as "use the drawable's
        // intrinsic size".
        if (width > 0) {
            this.topLeftIconWidth = dpToPx(width);
        } else {
            this.topLeftIconWidth = 0;
        }
        if (height > 0) {
            this.topLeftIconHeight = dpToPx(height);
        } else {
            this.topLeftIconHeight = 0;
        }
        invalidate();
    }

    /**
     * 设置左上角Icon相对于图片左上角的偏移量
     * @param marginLeft 左边距（dp）
     * @param marginTop 上边距（dp）
     */
    public void setTopLeftIconMargin(int marginLeft, int marginTop) {
        this.topLeftIconMarginLeft = dpToPx(marginLeft);
        this.topLeftIconMarginTop = dpToPx(marginTop);
        invalidate();
    }

    /**
     * 设置左上角Icon的点击监听器
     * @param listener 点击监听器
     */
    public void setOnTopLeftIconClickListener(OnTopLeftIconClickListener listener) {
        this.onTopLeftIconClickListener = listener;
    }

    /**
     * 清除左上角Icon，恢复到初始状态
     */
    public void clearTopLeftIcon() {
        this.topLeftIconDrawable = null;
        this.showTopLeftIcon = false;
        this.topLeftIconBounds = null;
        invalidate();
    }

    /**
     * 获取图片在视图中的顶部和左侧位置
     * @return PointF，x为左侧位置，y为顶部位置
     */
    private PointF getImageTopLeftPosition() {
        // Without a bitmap the corner defaults to the view origin.
        if (sourceBitmap == null) {
            return new PointF(0, 0);
        }
        matrix.getValues(matrixValues);
        // Matrix的中间值数组中，索引2为translateX，索引5为translateY
        float left = matrixValues[Matrix.MTRANS_X];
        float top = matrixValues[Matrix.MTRANS_Y];
        return new PointF(left, top);
    }

    /**
     * 绘制左上角Icon
     * @param canvas 画布
     */
    private void drawTopLeftIcon(Canvas canvas) {
        // Placement follows the matrix, so the icon moves with the image while panning and zooming
        // but keeps its own size. Example: image corner at (0, 690), 12 px margins and a 48 px
        // icon give bounds (12, 702, 60, 750). Each edge is then clipped to the view, which can
        // shrink the icon near the view's borders.
        if (!showTopLeftIcon || topLeftIconDrawable == null || sourceBitmap == null) {
            return;
        }

        // 获取Icon绘制位置
        PointF imageTopLeft = getImageTopLeftPosition();

        int iconW = topLeftIconWidth > 0 ? topLeftIconWidth : topLeftIconDrawable.getIntrinsicWidth();
        int iconH = topLeftIconHeight > 0 ? topLeftIconHeight : topLeftIconDrawable.getIntrinsicHeight();

        // 计算Icon坐标
		int iconLeft = (int) (imageTopLeft.x + topLeftIconMarginLeft);
		int iconTop = (int) (imageTopLeft.y + topLeftIconMarginTop);
		int iconRight = iconLeft + iconW;
		int iconBottom = iconTop + iconH;
	
		// 限制Icon不超出视图边界
		iconLeft = iconLeft < 0 ? 0 : iconLeft;
		iconTop = iconTop < 0 ? 0 : iconTop;
		iconRight = iconRight > width ? width : iconRight;
		iconBottom = iconBottom > height ? height : iconBottom;

        // 设置绘制区域
        if (topLeftIconBounds == null) {
            topLeftIconBounds = new Rect();
        }
        // These bounds are what isTouchOnTopLeftIcon tests, so the hit area is wherever the icon
        // was last drawn.
        topLeftIconBounds.set(iconLeft, iconTop, iconRight, iconBottom);
        topLeftIconDrawable.setBounds(topLeftIconBounds);

        // 绘制
        topLeftIconDrawable.draw(canvas);
    }

    /**
     * 判断点击位置是否在Icon内
     * @param x 点击X坐标
     * @param y 点击Y坐标
     * @return 是否点击在Icon内
     */
    private boolean isTouchOnTopLeftIcon(float x, float y) {
        // Example: bounds (12, 702, 60, 750) grown by 60 px become (-48, 642, 120, 810), so a
        // touch at (100, 700) counts as a hit.
        if (showTopLeftIcon && topLeftIconBounds != null) {
            // 扩展点击区域，提高点击容错率
            Rect expandedBounds = new Rect(topLeftIconBounds);
            expandedBounds.left -= topLeftIconTouchExpandPx;
            expandedBounds.top -= topLeftIconTouchExpandPx;
            expandedBounds.right += topLeftIconTouchExpandPx;
            expandedBounds.bottom += topLeftIconTouchExpandPx;
            return expandedBounds.contains((int)x, (int)y);
        }
        return false;
    }

    /**
     * 设置点击区域扩展像素
     * @param expandPx 扩展像素
     */
    public void setTopLeftIconTouchExpand(int expandPx) {
        this.topLeftIconTouchExpandPx = dpToPx(expandPx);
    }

    /**
     * dp转px
     * @param dp 偏移
     * @return 像素值
     */
    private int dpToPx(int dp) {
        if (context == null) {
            return dp;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 20 dp at density 2.625 is 52.5 + 0.5, truncated to 53 px.
        return (int) (dp * density + 0.5f);
    }
    // ============ 左上角Icon相关属性结束 ============

    // 用于在多层父View中，让父View收到touch事件后不予响应
    boolean disallowParentIntercept = true;

	/**
	 * 设置回调接口
	 *
	 * @param callback
	 */
	public void setCallback(ZoomImageViewCallback callback) {
		this.callback = callback;
	}

	/**
	 * set double click call back
	 */
	public void setDoubleClickCallback(ZoomImageDoubleClickCallback doubleClickCallback) {
		this.doubleClickCallback = doubleClickCallback;
	}

	/**
	 * set long press call back
	 */
	public void setLongPressCallback(ZoomImageLongPressCallback longPressCallback) {
		this.longPressCallback = longPressCallback;
	}

	/**
	 * set image size 需要确认图片尺寸的工作交予回调来完成
	 */
	public void setSizeCallback(ZoomImageSizeCallback sizeCallback) {
		this.sizeCallback = sizeCallback;
	}

	/**
	 * set zoom call back
	 *
	 * @param zoomCallback
	 */
	public void setZoomCallback(ZoomImageZoomCallback zoomCallback) {
		this.zoomCallback = zoomCallback;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		this.sourceBitmap = bm;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(@Nullable Drawable drawable) {

		// Color and transition drawables leave sourceBitmap as it was, so the previously extracted
		// bitmap stays the one zoomed and drawn.
		if (!(drawable instanceof ColorDrawable) && !(drawable instanceof TransitionDrawable)) {
			sourceBitmap = BitmapUtil.getBitmapFromDrawable(drawable);
		}
		super.setImageDrawable(drawable);
	}

	public void resetStatus() {
		currentStatus = STATUS_INIT;
	}

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Width and height update only on a size change; initBitmap and every clamp use them.
		if (changed) {
			width = getWidth();
			height = getHeight();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// The filter goes only to paint, which the zoom, move and idle draws use. The fitting draw
		// in initBitmap uses paint as well.
		paint.setColorFilter(cf);
		invalidate();
	}

	/*
	 * check touch events and call methods
	 */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        // 左上角Icon点击检测（优先处理，确保点击Icon时不穿透到父View）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // An icon hit with a listener is consumed before the bitmap check, so it works even
            // with no image. Without a listener the touch falls through to normal handling.
            if (isTouchOnTopLeftIcon(event.getX(), event.getY())) {
                if (onTopLeftIconClickListener != null) {
                    onTopLeftIconClickListener.onTopLeftIconClick();
                    // 消费掉事件，不传递给父View
                    return true;
                }
            }
        }

		if (sourceBitmap == null) {
			return false;
		}

		// A handled gesture also clears the drag baseline so the following move does not jump.
		if (gestureDetector.onTouchEvent(event)) {
            lastXMove = -1;
            lastYMove = -1;
			return true;
		}else if (currentStatus == STATUS_ANIMATION) {
			requestParentDisallowInterceptTouchEvent(true);
			return true;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			requestParentDisallowInterceptTouchEvent(true);
			if(lastXMove == -1 && lastYMove == -1){
				lastXMove = event.getX();
				lastYMove = event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a pinch; its distance becomes the baseline for the
			// zoom factor.
			if (event.getPointerCount() == 2) {
				requestParentDisallowInterceptTouchEvent(true);
				lastFingerDis = distanceBetweenFingers(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				// At fit scale there is nothing to pan, so the parent is allowed to take the drag.
				if (totalRatio <= initRatio) {
					//此时通过计算，还需要判断能否让父view拦截
					requestParentDisallowInterceptTouchEvent(false);
					break;
				}
				float xMove = event.getX();
				float yMove = event.getY();
				if (lastXMove == -1 && lastYMove == -1) {
					lastXMove = xMove;
					lastYMove = yMove;
				}
				currentStatus = STATUS_MOVE;
				movedDistanceX = xMove - lastXMove;
				movedDistanceY = yMove - lastYMove;
				// Horizontal clamp: a left edge moving right of 0, or a right edge moving inside
				// the view, cancels the x delta and lets the parent intercept. A horizontal swipe
				// at an image edge can therefore pass to the parent.
				if (totalTranslateX + movedDistanceX > 0) {
					movedDistanceX = 0;
					requestParentDisallowInterceptTouchEvent(false);
				} else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth){
					movedDistanceX = 0;
					requestParentDisallowInterceptTouchEvent(false);
				}
				if (movedDistanceX != 0) {
					requestParentDisallowInterceptTouchEvent(true);
				}
				// Vertical overruns are cancelled the same way but never release the parent.
				if (totalTranslateY + movedDistanceY > 0) {
					movedDistanceY = 0;
				} else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight) {
					movedDistanceY = 0;
				}

                if (totalRatio > initRatio) {
                    invalidate();
                }

                lastXMove = xMove;
                lastYMove = yMove;
            } else if (event.getPointerCount() == 2) {
				requestParentDisallowInterceptTouchEvent(true);
				centerPointBetweenFingers(event);
				double fingerDis = distanceBetweenFingers(event);
				// Direction is relative to the last accepted distance. Spreading is zoom in;
				// anything else, including an equal distance, is zoom out.
				if (fingerDis > lastFingerDis) {
					currentStatus = STATUS_ZOOM_IN;
				} else {
					currentStatus = STATUS_ZOOM_OUT;
				}

				if (preStatus == STATUS_ZOOM_IN && currentStatus == STATUS_ZOOM_OUT) {
					onEvent("zoom_in");
				}

				// 进行缩放倍数检查，最大只允许将图片放大4倍，最小可以缩小到初始化比例
                if ((currentStatus == STATUS_ZOOM_OUT && totalRatio >= initRatio)
                        || (currentStatus == STATUS_ZOOM_IN && totalRatio < 4 * initRatio)) {
                    // Example: distance 200 to 220 gives 1.1, so at totalRatio 1.0 destRatio
                    // becomes 1.1, then is clamped to initRatio..4*initRatio. totalRatio itself
                    // changes only when onDraw runs zoom.
                    scaledRatio = (float) (fingerDis / lastFingerDis);
                    destRatio = totalRatio * scaledRatio;
                    if (destRatio > 4 * initRatio) {
						destRatio = 4 * initRatio;
					} else if (destRatio < initRatio) {
						destRatio = initRatio;
					}
                    lastFingerDis = fingerDis;
                    invalidate();
                }
            }
			break;
		case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastXMove = -1;
            lastYMove = -1;
            currentStatus = STATUS_IDLE;
            requestParentDisallowInterceptTouchEvent(false);
            break;
		case MotionEvent.ACTION_POINTER_UP:
			// Only the change from two fingers to one ends a pinch. Clearing the baseline makes
			// the remaining finger's next move start fresh instead of jumping by the gap between
			// the fingers.
			if (event.getPointerCount() != 2) {
				break;
			}
            lastXMove = -1;
            lastYMove = -1;
			if (zoomCallback != null) {
				zoomCallback.onZoomPointerUp();
			}
			if (currentStatus == STATUS_ZOOM_IN) {
				onEvent("zoom_in");
			}
			break;
		default:
			break;
		}

		preStatus = currentStatus;
		return true;
	}

	/*
	 * call methods when onDraw
	 */
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (sourceBitmap == null) {
			return;
		}

        // Any scale below the fit scale forces a refit instead of the chosen drawing path.
        if (totalRatio < initRatio) {
            currentStatus = STATUS_INIT;
        }

        switch (currentStatus) {
		case STATUS_INIT:
			initBitmap(canvas);
			break;
		case STATUS_ZOOM_OUT:
		case STATUS_ZOOM_IN:
			zoom(canvas);
			break;
		case STATUS_MOVE:
			move(canvas);
			break;
		case STATUS_ANIMATION:
			canvas.drawBitmap(sourceBitmap, matrix, paint);
			break;
		default:
			// Idle draws the matrix as last built by setMatrixByRatio, move or initBitmap.
			canvas.drawBitmap(sourceBitmap, matrix, paint);
			break;
		}

        // 绘制左上角Icon（在图片上层绘制）
        drawTopLeftIcon(canvas);
    }

    /**
	 * do zoom
	 *
	 * @param canvas
	 */
	private void zoom(Canvas canvas) {
		if (sourceBitmap == null) {
			return;
		}

        setMatrixByRatio(destRatio);

        canvas.drawBitmap(sourceBitmap, matrix, paint);
	}

	/** setting image for double click. **/
	@TargetApi(11)
	public void onDoubleClick() {
		// Below API 11 a double tap does nothing, since ValueAnimator is not available there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		matrix.reset();
		// 其实就是 缩放后总比例 如果变化前的总比例小于x，则既定放大到x,如果超过x，则恢复至整张图片完全显示
		if (totalRatio < middleRatio) {
			// Example: with initRatio 0.54, middleRatio is 1.08. From 0.54 the tap zooms to 1.08;
			// from a pinched 1.5 it returns to 0.54.
			destRatio = middleRatio;
		} else {
			destRatio = initRatio;
		}

		if (totalRatio < destRatio) {
			onEvent("zoom_in");
		}
		// Animates from the current scale. Every frame calls setMatrixByRatio, which updates
		// totalRatio, so the tap point stays the focus frame by frame.
		ValueAnimator animator = ValueAnimator.ofFloat(totalRatio, destRatio);
		animator.addUpdateListener(updateListener);
		animator.addListener(animatorListener);
		animator.setDuration(300);
		animator.start();
		currentStatus = STATUS_ANIMATION;
	}

    /**
     * Builds the matrix for a new scale while keeping the focus currentClickedX/Y fixed; ratio is
     * the change from totalRatio, and an axis smaller than the view is centered instead. Example:
     * view width 1080, totalRatio 1, totalTranslateX 40, focus 540 and destRatio 2 give scaleLeft
     * = 2*40 + (1-2)*540 = -460, so bitmap pixel 500 still lands at 540. The result is stored as
     * the new translation, size and totalRatio.
     */
    private void setMatrixByRatio(float destRatio) {
        if (sourceBitmap == null) {
            return;
        }

		float bitmapWidth = sourceBitmap.getWidth() * destRatio;
		float bitmapHeight = sourceBitmap.getHeight() * destRatio;
        float scaleLeft;
        float scaleTop;
        // totalRatio<initRatio->STATUS_INIT
        float ratio = destRatio / totalRatio;

        if (bitmapWidth < width) {
			scaleLeft = (width - bitmapWidth) / 2;
		} else {
			scaleLeft = ratio * totalTranslateX + (1 - ratio) * currentClickedX;
			// Clamp keeps the view covered: with bitmapWidth 2000 and width 1080, a scaleLeft of
			// -1000 fails 1080 + 1000 > 2000 and becomes -920, putting the right edge flush with
			// the view.
			if (scaleLeft > 0) {
				scaleLeft = 0;
			} else if (width - scaleLeft > bitmapWidth) {
				scaleLeft = width - bitmapWidth;
			}
		}

		if (bitmapHeight < height) {
			scaleTop = (height - bitmapHeight) / 2;
		} else {
			scaleTop = ratio * totalTranslateY + (1 - ratio) * currentClickedY;
			if (scaleTop > 0) {
				scaleTop = 0;
			} else if (height - scaleTop > bitmapHeight) {
				scaleTop = height - bitmapHeight;
			}
		}

        matrix.reset();
		matrix.postScale(destRatio, destRatio);
		matrix.postTranslate(scaleLeft, scaleTop);
		totalTranslateX = scaleLeft;
		totalTranslateY = scaleTop;
		currentBitmapWidth = bitmapWidth;
		currentBitmapHeight = bitmapHeight;
		totalRatio = destRatio;
    }

    private void scaleImage(float ratio) {
        setMatrixByRatio(ratio);

		invalidate();
	}

	/** check if zoomed **/
	public boolean isZoomed() {
		// The exact comparison works because the pinch clamp and the double-tap target assign
		// initRatio itself.
		return totalRatio != initRatio;
	}

	/*
	 * do move
	 */
	private void move(Canvas canvas) {
		// Applies the pending drag delta on top of the stored translation at the current scale,
		// and makes the result the new stored translation.
		matrix.reset();
        float scaleLeft = totalTranslateX + movedDistanceX;
        float scaleTop = totalTranslateY + movedDistanceY;
		matrix.postScale(totalRatio, totalRatio);
		matrix.postTranslate(scaleLeft, scaleTop);
		totalTranslateX = scaleLeft;
		totalTranslateY = scaleTop;
		canvas.drawBitmap(sourceBitmap, matrix, paint);
	}

	/*
	 * init the bitmap by the position
	 */
	private void initBitmap(Canvas canvas) {
		if (sourceBitmap == null) {
			return;
		}

        matrix.reset();

		int bitmapWidth = sourceBitmap.getWidth();
		int bitmapHeight = sourceBitmap.getHeight();
		float ratio;
		// Compares how much each side overflows the view and fits the larger one. Example: a
		// 2000x1000 bitmap in a 1080x1920 view gives 1.85 > 0.52, so ratio = 0.54, scaled height
		// 540 and translateY = (1920 - 540) / 2 = 690.
		if ((float) bitmapWidth / width > (float) bitmapHeight / height) {
			// 图片的宽比例比较大的时候，占满Width,然后y方向留出相应空白
			ratio = width / (bitmapWidth * 1.0f);
			matrix.postScale(ratio, ratio);

			float translateY = (height - (bitmapHeight * ratio)) / 2f;
			matrix.postTranslate(0, translateY);
			totalTranslateX = 0;
			totalTranslateY = translateY;
		} else {
			// 图片的高比例比较大的时候，占满Height,然后x方向留出相应空白
			ratio= height / (bitmapHeight * 1.0f);
			matrix.postScale(ratio, ratio);

			float translateX = (width - (bitmapWidth * ratio)) / 2f;
			matrix.postTranslate(translateX, 0);
			totalTranslateX = translateX;
			totalTranslateY = 0;
		}
        this.initRatio = ratio;
        this.totalRatio = ratio;
        this.destRatio = ratio;
        // The double-tap target is twice the fit scale, while pinching allows up to four times.
        this.middleRatio = this.initRatio * 2;
        this.currentBitmapWidth = bitmapWidth * this.initRatio;
        this.currentBitmapHeight = bitmapHeight * this.initRatio;
        canvas.drawBitmap(sourceBitmap, matrix, paint);

		// Called on every refit, not only the first.
		if (sizeCallback != null) {
			sizeCallback.onSizeConfirmed(currentBitmapWidth, currentBitmapHeight);
		}
	}

	/*
	 * When two fingers down，check the interval of them
	 */
	private double distanceBetweenFingers(MotionEvent event) {
		// Uses pointer indexes 0 and 1 only, whatever the pointer count.
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	/*
	 * When two fingers down，check the center Point
	 */
	private void centerPointBetweenFingers(MotionEvent event) {
		float xPoint0 = event.getX(0);
		float yPoint0 = event.getY(0);
		float xPoint1 = event.getX(1);
		float yPoint1 = event.getY(1);
        // The midpoint of the first two pointers becomes the pinch focus that setMatrixByRatio
        // keeps fixed.
        this.currentClickedX = (xPoint0 + xPoint1) / 2;
        this.currentClickedY = (yPoint0 + yPoint1) / 2;
	}

	/**
	 * 对某个view的所有父view设置是否能够拦截事件
	 *
	 * @param disallowIntercept
	 *            是否不能被拦截
	 */
	private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// The flag records the last request that reached a parent. With no parent neither the flag
		// nor anything else changes.
		ViewParent parent = getParent();
		if (parent != null) {
			disallowParentIntercept = disallowIntercept;
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	public void onEvent(String event) {
		if (TextUtils.isEmpty(event)) {

		}
	}
}
