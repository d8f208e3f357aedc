/*
 * Shows a bitmap that can be pinched, dragged and double-tapped to zoom, drawing it through its
 * own Matrix. Touch handling only updates shared state (currentStatus, target ratio, drag step,
 * zoom center) and calls invalidate. onDraw then uses currentStatus to refit the bitmap, apply the
 * zoom, apply the drag or redraw the current matrix. The first draw in STATUS_INIT sets initRatio
 * from the size stored in onLayout, and every later clamp depends on it. A double tap runs a
 * ValueAnimator whose frames rebuild the matrix. The parent may intercept touches at minimum zoom
 * or at a horizontal edge.
 */
package com.ss.android.evvidex.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.ss.android.common.util.StringUtils;

public class ZoomImageView extends ImageView {
	/**
	 * 空闲状态
	 */
	public static final int STATUS_IDLE = 0;
	
	/**
	 * 初始状态
	 */
	public static final int STATUS_INIT = 1;
	
	/**
	 * 图片缩小状态
	 */
	public static final int STATUS_ZOOM_OUT = 2;
	
	/**
	 * 图片放大状态
	 */
	public static final int STATUS_ZOOM_IN = 3;
	
	/**
	 * 图片拖动状态
	 */
	public static final int STATUS_MOVE = 4;
	
	/** 
	 * 双击动画的状态 
	 */	
	public static final int STATUS_ANIMATION = 5;

	/**
	 * 当前控件状态
	 */
	private int currentStatus;
	
	/**
	 * 之前的状态，用于缩放统计
	 */
	private int preStatus;
	
	/**
	 * ZoomImageView控件的宽度
	 */
	private int width;
	
	/**
	 * ZoomImageView控件的高度
	 */
	private int height;
	
	/**
	 * 记录上次手指移动时的横坐标
	 */
	private float lastXMove = -1;
	
	/**
	 * 记录上次手指移动时的纵坐标
	 */
	private float lastYMove = -1;
	
	/**
	 * 记录手指在横坐标方向上的移动距离
	 */
	private float movedDistanceX;
	
	/**
	 * 记录手指在纵坐标方向上的移动距离
	 */
	private float movedDistanceY;
	
    /**
     * 记录图片在矩阵上的横向偏移值
     */
    private float totalTranslateX;

    /**
     * 记录图片在矩阵上的纵向偏移值
     */
    private float totalTranslateY;
    
	/**
	 * 记录图片在矩阵上的总缩放比例。双击时，可以作为判断放大还是缩小的依据
	 */
	private float totalRatio;
	
	  /**
	   * 缩放中心点的横坐标(x)：双击点或两指之间的中心点
	   */
	  private float currentClickedX; 
	  
	  /**
	   * 缩放中心点的纵坐标(y)：双击点或两指之间的中心点
	   */
	  private float currentClickedY; 

	/**
	 * 记录上次两指之间的距离
	 */
	private double lastFingerDis;

	/**
	 * 当前显示的图片
	 */
	private Bitmap sourceBitmap;
	
	/**
	 * ZoomImageView初始化时，图片在手机上的缩放比例
	 */
	private float initRatio;
	
	/**
	 * ZoomImageView双击之后，图片的缩放比例
	 */
	private float middleRatio;
	
	/**
	 * 图片的目标缩放比例，限制在initRatio到4倍initRatio之间
	 */
	private float destRatio;
	
    /**
     * 记录当前图片的宽度，图片被缩放时，这个值会一起变动
     */
    private float currentBitmapWidth;

    /**
     * 记录当前图片的高度，图片被缩放时，这个值会一起变动
     */
    private float currentBitmapHeight;

	/**
	 * 由两指距离变化得到的缩放倍数
	 */
	private float scaledRatio;
	
	/** 
	 * 图片处理矩阵
	 */
	private Matrix matrix = new Matrix();

	/**
	 * It is told only about confirmed single taps, so it does not fire for the first tap of a
	 * double tap.
	 */
	ZoomImageViewCallback callback;
	GestureDetector gestureDetector;
	GestureListener gestureListener = new GestureListener();

	/**
	 * Holds the last value passed to the parent's requestDisallowInterceptTouchEvent.
	 */
	boolean disallowParentIntercept = true;
	
	/**
	 * Every matrix draw goes through this paint, so a filter set on it affects the zoomed bitmap.
	 */
	Paint paint; 

	private Context context;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	/**
	 * 初始化一些常量，GestureDetector等
	 */
	public void init(Context context) {
		if (context != null) {
			this.context = context;
			currentStatus = STATUS_INIT;
			
			//初始化手势
			gestureDetector = new GestureDetector(context.getApplicationContext(), gestureListener);
			// Registering the listener for double taps as well routes onDoubleTap and
			// onSingleTapConfirmed to it.
			gestureDetector.setOnDoubleTapListener(gestureListener);
			
			paint = new Paint();
			paint.setAntiAlias(true);
			
			// These listeners are built once and reused by every double-tap animation.
			initAnimation();
		}
	}
	
	/** 
	 * 初始化双击动画使用的监听器
	 */	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initAnimation() {
		animatorListener = new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			public void onAnimationRepeat(Animator animation) {
			}

			public void onAnimationEnd(Animator animation) {
				// Returning to idle lets onDraw draw from the final matrix and lets onTouchEvent
				// handle touches again.
				currentStatus = STATUS_IDLE;
			}

			public void onAnimationCancel(Animator animation) {
			}
		};
		
		updateListener = new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				// The ratio for each frame goes through scaleImage, which rebuilds the matrix
				// around the tapped point and redraws.
				float value = (Float) animation.getAnimatedValue();
				scaleImage(value);
			}
		};
	}
	

	public static interface ZoomImageViewCallback {

		public void onSingleClick();
	}

	
	public void setCallback(ZoomImageViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The status is not reset here, so a new bitmap keeps the old fit unless resetStatus is
		// called.
		sourceBitmap = bm;
		super.setImageBitmap(bm);
	}
	
	public void resetStatus() {
		// The next draw then runs initBitmap, which refits the bitmap and recomputes initRatio,
		// middleRatio and the sizes.
		currentStatus = STATUS_INIT;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// 获取ZoomImageView控件的宽度和高度
			width = getWidth();
			height = getHeight();
		}
	}
	
	public void setColorFilter(ColorFilter colorFilter) {
		// The filter goes on the paint used for the matrix draws.
		paint.setColorFilter(colorFilter); 
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a bitmap the event is not consumed, so it passes on to the parent.
		if (sourceBitmap == null) {
			return false;
		}
		// The detector sees every event first. When it consumes one, such as the second tap of a
		// double tap, the drag baseline is cleared so the next move starts fresh.
		if (gestureDetector.onTouchEvent(event)) {
			// 如果gestureDetector成功处理了触屏事件，直接返回true
			lastXMove = -1;
			lastYMove = -1;
			return true;
		}
		
        if (currentStatus == STATUS_ANIMATION) {
        	//当处于动画过程中，需要父视图不能截获Touch事件
        	requestParentDisallowInterceptTouchEvent(true);
        	return true;
        } 

		// 处理触摸事件
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			requestParentDisallowInterceptTouchEvent(true);
			 // -1 in both coordinates means no baseline exists. A baseline that is already set is
			 // kept.
			 if (lastXMove == -1 && lastYMove == -1) {
				lastXMove = event.getX();
				lastYMove = event.getY();
	        }
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The pointer count includes the new finger, so the baseline distance is recorded only
			// when a second finger lands.
			if (event.getPointerCount() == 2) {
				requestParentDisallowInterceptTouchEvent(true);
				// 当有两个手指按在屏幕上时，计算两指之间的距离
				lastFingerDis = distanceBetweenFingers(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2) {
				// 有两个手指按在屏幕上移动时，为缩放状态
				requestParentDisallowInterceptTouchEvent(true);
				//计算两指的中心，作为缩放的中心
				centerPointBetweenFingers(event);
				double fingerDis = distanceBetweenFingers(event);
				// Comparing with the last applied distance sets the direction: fingers farther
				// apart zoom in, closer or equal fingers zoom out.
				if (fingerDis > lastFingerDis) {
					currentStatus = STATUS_ZOOM_IN;
				} else {
					currentStatus = STATUS_ZOOM_OUT;
				}
				// preStatus holds the status at the end of the previous handled event, so this
				// reports a pinch that turns from zooming in to zooming out.
				if (preStatus == STATUS_ZOOM_IN && currentStatus == STATUS_ZOOM_OUT) {
					onEvent("zoom_in");
				}
				
				// 进行缩放倍数检查，最大不超过初始的4倍，最小不小于初始比例
				if (((currentStatus == STATUS_ZOOM_IN) && (totalRatio < 4 * initRatio)) || ((currentStatus == STATUS_ZOOM_OUT) && (totalRatio >= initRatio))) {
					// 设置缩放比例
					scaledRatio = (float) (fingerDis / lastFingerDis);

					// 保证改变大小后处于设定的范围内
					destRatio = totalRatio * scaledRatio;
					// For example, initRatio 0.5, totalRatio 1.5 and fingers moving from 200 to
					// 300 apart give scaledRatio 1.5 and destRatio 2.25, which is clamped to 2.0.
					if (destRatio > 4 * initRatio) {
						destRatio = 4 * initRatio;
					} else if (destRatio < initRatio) {
						destRatio = initRatio;
					}
					// The baseline moves only when a step is applied, so the next ratio is
					// measured from the last applied distance.
					lastFingerDis = fingerDis;
				
					// 调用onDraw()方法绘制图片
					invalidate();
				}
			} else if (event.getPointerCount() == 1) {
				//单指状态下绘制拖动
				if (totalRatio <= initRatio) {
					//当图片缩小到最小时，需要把拖动事件切换回父视图
					requestParentDisallowInterceptTouchEvent(false);
					break;
				}
	          float xMove = event.getX();
	          float yMove = event.getY();
	          // If no baseline exists yet, for example right after a pinch, this first move sets
	          // it and moves nothing.
	          if (lastXMove == -1 && lastYMove == -1) {
	              lastXMove = xMove;
	              lastYMove = yMove;
	          }
	          // 进行边界检查，不允许将图片拖出边界
	          currentStatus = STATUS_MOVE;
	          movedDistanceX = xMove - lastXMove;
	          movedDistanceY = yMove - lastYMove;
	          // totalTranslateX is the bitmap's left edge in view coordinates. A sum above 0 would
	          // open a gap on the left, and the next test catches a gap on the right. A blocked
	          // horizontal step lets an enclosing view take over.
	          if (totalTranslateX + movedDistanceX > 0) {
	          	  movedDistanceX = 0;
	          	  requestParentDisallowInterceptTouchEvent(false);
	          } else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth) {
	          	  movedDistanceX = 0;
	          	  requestParentDisallowInterceptTouchEvent(false);
	          }
	          if (movedDistanceX != 0) {
	        	  //当左右移动时保证自己截获事件
	        	  requestParentDisallowInterceptTouchEvent(true);
	          }
	          // Vertical limits follow the same rules but never hand the gesture to the parent.
	          if (totalTranslateY + movedDistanceY > 0) {
	          	  movedDistanceY = 0;
	          } else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight) {
	          	  movedDistanceY = 0;
	          }
	          // 调用onDraw()方法绘制图片
	          if (totalRatio > initRatio) {
	              invalidate();
	          }
	          // The baseline advances on every move, so movedDistance holds only this event's
	          // step.
	          lastXMove = xMove;
	          lastYMove = yMove;
			}
		
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the lifting finger, so this runs when one of two fingers
			// leaves. Clearing the baseline keeps the remaining finger's first move from jumping.
			if (event.getPointerCount() == 2) {
				// 手指离开屏幕时将临时值还原
				lastXMove = -1;
				lastYMove = -1;
				if (currentStatus == STATUS_ZOOM_IN) {
		        	onEvent("zoom_in");
		        }
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 手指离开屏幕时将临时值还原
			lastXMove = -1;
			lastYMove = -1;
			// In idle, onDraw reuses the matrix as the last zoom or move left it.
			currentStatus = STATUS_IDLE;
			requestParentDisallowInterceptTouchEvent(false);
			
			break;
		default:
			break;
		}
		// The early returns above skip this line, so preStatus only follows events that reach the
		// switch.
		preStatus = currentStatus;
		return true;
	}
	
	/**
	 * 根据currentStatus的值来决定对图片进行什么样的绘制操作。
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (sourceBitmap == null) {
			return;
		}
		
		// A ratio below initRatio sends this draw through initBitmap, which refits the bitmap.
		if (totalRatio < initRatio){
			//缩放比例小于初始比例时，直接恢复到初始状态
			currentStatus = STATUS_INIT;
		}
		super.onDraw(canvas);
		switch (currentStatus) {
		case STATUS_ZOOM_OUT:
		case STATUS_ZOOM_IN:
			zoom(canvas);
			break;
		case STATUS_MOVE:
			// The step is folded into the total offset during the draw.
			move(canvas);
			break;
		case STATUS_INIT:
			initBitmap(canvas);
			break;
		case STATUS_ANIMATION:
			//双击动画中不需要对矩阵再进行复位和平移操作
			canvas.drawBitmap(sourceBitmap, matrix, paint);
			break;
		default:
			canvas.drawBitmap(sourceBitmap, matrix, paint);
			break;
		}
		
	}
	

	/**
	 * 对图片进行缩放处理。
	 * 
	 */
	private void zoom(Canvas canvas) {
		if (sourceBitmap == null) {
			return;
		}
		// destRatio comes from the pinch step in onTouchEvent and is already clamped.
		setMatrixByRatio(destRatio);
        canvas.drawBitmap(sourceBitmap, matrix, paint);
	}

	/**
	 * 双击事件
	 * 当前比例小于middleRatio时，放大至middleRatio
	 * 否则恢复到initRatio
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onDoubleClick() {
		// ValueAnimator exists only from Honeycomb on, so below it a double tap does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			matrix.reset();
			// With initRatio 0.5, for example, middleRatio is 1.0. At 0.5 a double tap animates to
			// 1.0; at 1.5 it animates back to 0.5.
			if (totalRatio < middleRatio) {
				destRatio = middleRatio;
			} else {
				destRatio = initRatio;
			}
			if (totalRatio < destRatio) {
				//若待缩放至的大小比当前大，则上报放大操作
				onEvent("zoom_in");
			}
			ValueAnimator animator = ValueAnimator.ofFloat(totalRatio, destRatio);
			animator.addUpdateListener(updateListener);
			animator.addListener(animatorListener);
			animator.setDuration(300);
			animator.start();
			// In this status onDraw only draws the current matrix and onTouchEvent swallows
			// touches until the end listener sets idle.
			currentStatus = STATUS_ANIMATION;
		}
	}
	
	/**
	 * 根据传入的比例来缩放设置矩阵（用以显示最终状态）
	 * @param scale
	 */
	private void setMatrixByRatio(float scale) {
		// The scale factor computed next divides by totalRatio, so this needs the fitted ratio
		// that initBitmap sets.
		if (sourceBitmap == null) {
			return;
		}

	    //计算比例差
	    float scaleFactor = scale / totalRatio;
	    
	    //计算放缩后的图片尺寸
	    float scaledBitmapWidth = sourceBitmap.getWidth() * scale;
	    float scaledBitmapHeight = sourceBitmap.getHeight() * scale;
		
		float translatePointX;
		float translatePointY;
		
        // 对放缩后的坐标进行越界检查
        if (scaledBitmapWidth < width) {
          // A bitmap narrower than the view is centered. A width of 1080 and a scaled width of
          // 800, for example, give 140.
          translatePointX = (width - scaledBitmapWidth) / 2f;
        } else {
          // This keeps the zoom center fixed on screen. Content under cx lands after scaling at
          // tx' + (cx - tx) * f, and setting that equal to cx gives tx * f + cx * (1 - f). For
          // example, tx 0, cx 100 and f 2 give -100, so the content under x 100 stays there.
          translatePointX = totalTranslateX * scaleFactor + currentClickedX
              * (1 - scaleFactor);

          // The offset is clamped to the range from width - scaledBitmapWidth to 0, so no gap
          // opens at either edge.
          if (translatePointX > 0) {
            translatePointX = 0;
          } else if ((width - translatePointX) > scaledBitmapWidth) {
            translatePointX = width - scaledBitmapWidth;
          }
        }
        // The vertical axis repeats the same centering and clamping using height.
        if (scaledBitmapHeight < height) {
          translatePointY = (height - scaledBitmapHeight) / 2f;
        } else {
          translatePointY = totalTranslateY * scaleFactor + currentClickedY
              * (1 - scaleFactor);
          if (translatePointY > 0) {
            translatePointY = 0;
          } else if ((height - translatePointY) > scaledBitmapHeight) {
            translatePointY = height - scaledBitmapHeight;
          }
        }
        // Scaling comes before translation, so the translation is in view pixels.
        matrix.reset();
        matrix.postScale(scale,scale);
        matrix.postTranslate(translatePointX, translatePointY);	    
        
        //重置scale和translate数字，便于其它计算
        totalTranslateX = translatePointX;
        totalTranslateY = translatePointY;
        currentBitmapWidth = scaledBitmapWidth;
        currentBitmapHeight = scaledBitmapHeight;
        totalRatio = scale;
	}
	
	/**
	 * 对图片进行缩放处理。
	 * 
	 * @param scale
	 *            图片总体缩放比例
	 */
	private void scaleImage(float scale) {
		// Runs for each animation frame. The matrix is rebuilt before the redraw in
		// STATUS_ANIMATION uses it.
		setMatrixByRatio(scale);
    	invalidate();
	}
	
	  /**
	   * 对图片进行平移处理。
	   * 
	   */
	  private void move(Canvas canvas) {
	    // The matrix is rebuilt from the totals: scale first, then the accumulated offset.
	    matrix.reset();
	    
	    // 根据手指移动的距离计算出总偏移值
	    float translateX = totalTranslateX + movedDistanceX;
	    float translateY = totalTranslateY + movedDistanceY;
	    
	    // 先按照已有的缩放比例对图片进行缩放
	    matrix.postScale(totalRatio, totalRatio);

	    // 再根据移动距离进行偏移
	    matrix.postTranslate(translateX, translateY);
	    totalTranslateX = translateX;
	    totalTranslateY = translateY;
	    canvas.drawBitmap(sourceBitmap, matrix, paint);
	  }
	  
	  /**
	   * 对图片进行初始化操作，包括让图片垂直居中，水平居中，以及缩放值初始化。
	   * 
	   */
	  private void initBitmap(Canvas canvas) {
		  if (sourceBitmap == null) {
			  return;
		  }
		  matrix.reset();
		  int bitmapWidth = sourceBitmap.getWidth();
		  int bitmapHeight = sourceBitmap.getHeight();
		    // The side that must shrink more sets the fit. For a 1080x1920 view and a 2000x1000
		    // bitmap, 1.85 > 0.52, so the ratio is 0.54, the fitted height is 540 and translateY
		    // is (1920 - 540) / 2 = 690.
		    if (bitmapWidth * 1.0f / width > bitmapHeight * 1.0f / height) {
		        // 图片宽高比大于控件时，将图片等比例缩放到和控件一样宽，以保证图片能全部显示在ZoomImageView控件中
			    float ratio = width / (bitmapWidth * 1.0f);
			    matrix.postScale(ratio, ratio);
		        
		        // 在纵坐标方向上进行偏移，以保证图片居中显示
		        float translateY = (height - (bitmapHeight * ratio)) / 2f;
			    matrix.postTranslate(0, translateY);
		        totalTranslateX = 0;
		        totalTranslateY = translateY;
			    initRatio = ratio;
		    } else {
		        // 否则将图片等比例缩放到和控件一样高，以保证图片能全部显示在ZoomImageView控件中
			    float ratio = height / (bitmapHeight * 1.0f);
			    matrix.postScale(ratio, ratio);
		        
		        // 在横坐标方向上进行偏移，以保证图片居中显示
			    float translateX = (width - (bitmapWidth * ratio)) / 2f;
			    matrix.postTranslate(translateX, 0);
			    totalTranslateX = translateX;
			    totalTranslateY = 0;
			    initRatio = ratio;
		    }
		      
		    //初始化主要ratio
			totalRatio = initRatio;
			destRatio = initRatio;
			// A double tap zooms to twice the fitted ratio.
			middleRatio = initRatio * 2;
		      
		    //初始化Bitmap的相关长宽
			currentBitmapWidth = bitmapWidth * initRatio;
			currentBitmapHeight = bitmapHeight * initRatio;
		    
		    canvas.drawBitmap(sourceBitmap, matrix, paint);
	  }
	
	  
	  /**
	   * 双击动画的状态改变监听器
	   */
	  private Animator.AnimatorListener animatorListener;
	
	/**
	 * Rebuilds the matrix for each animated ratio.
	 */
	private ValueAnimator.AnimatorUpdateListener updateListener;

	  /**
	   * 计算两个手指之间的距离。
	   * 
	   * @param event
	   * @return 两个手指之间的距离
	   */
	  private double distanceBetweenFingers(MotionEvent event) {
	    // Reads pointer indices 0 and 1, so at least two pointers are required, and callers check
	    // for that first.
	    float disX = Math.abs(event.getX(0) - event.getX(1));
	    float disY = Math.abs(event.getY(0) - event.getY(1));
	    return Math.sqrt(disX * disX + disY * disY);
	  }
	  
	  /**
	   * 计算两个手指之间中心点的坐标。
	   * 
	   * @param event
	   */
	  private void centerPointBetweenFingers(MotionEvent event) {
	    float xPoint0 = event.getX(0);
	    float yPoint0 = event.getY(0);
	    float xPoint1 = event.getX(1);
	    float yPoint1 = event.getY(1);
	    // The midpoint becomes the center that setMatrixByRatio keeps fixed while pinching.
	    currentClickedX = (xPoint0 + xPoint1) / 2;
	    currentClickedY = (yPoint0 + yPoint1) / 2;
	  }
	  
	  /**
	   * 请求父视图不要截获Touch事件（例如图片处于放大状态时）
	   * 
	   * @param requestDisallow false to enable interception, true to disable.
	   */
	  private void requestParentDisallowInterceptTouchEvent(boolean requestDisallow) {
	    ViewParent nextParent = getParent();
	    if (nextParent != null) {
	  	  disallowParentIntercept = requestDisallow;
	      nextParent.requestDisallowInterceptTouchEvent(requestDisallow);
	    }
	  }  

	/**
	 * 图片缩放事件统计入口
	 * 
	 * @param label
	 */
	public void onEvent(String label) {
		// Callers pass "zoom_in" from the pinch, finger-up and double-tap paths. An empty label
		// returns at once.
		if (StringUtils.isEmpty(label)) {
			return;
		}
	}

	/**
	 * 手势监听类
	 * 
	 */
	public class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
	
		public GestureListener() {
		}
	
		public boolean onDoubleTap(MotionEvent e) {
			// The tap position is stored before onDoubleClick so that each animation frame zooms
			// around it.
			currentClickedX = e.getX();
	  		currentClickedY = e.getY();
	  		onDoubleClick();
	  		return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			// GestureDetector confirms a single tap only after no second tap follows, so a double
			// tap never reaches the callback.
			if (callback != null) {
				callback.onSingleClick();
			}
			return true;
		}
	}

}
