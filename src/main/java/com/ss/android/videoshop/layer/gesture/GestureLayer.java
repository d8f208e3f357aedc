/*
 * Turns touches on a full-size overlay view into video player gestures: taps, double taps,
 * horizontal drags that preview and then request a seek, and vertical drags that change volume on
 * the right half of the screen or window brightness on the left half. onTouch fixes the gesture
 * type on the first move past the touch slop and routes each later move to the matching
 * handle*Gesture method, which updates shared state such as mMoveDuration and shows a toast or
 * dialog. ACTION_UP dismisses that UI and issues the resulting command. handleVideoEvent keeps the
 * playing, fullscreen and seek state in step with player events, and a main-looper WeakHandler
 * delays single clicks so that a second tap can become a double tap.
 */
package com.ss.android.videoshop.layer.gesture;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.android.BrightnessUtil;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.SeekCompleteEvent;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.R;
import com.ss.android.videoshop.layer.gesture.widget.BrightnessToastDialog;
import com.ss.android.videoshop.layer.gesture.widget.SlideFrameLayout;
import com.ss.android.videoshop.layer.gesture.widget.VolumeToastDialog;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.layer.toolbar.ToolbarLayerStateInquirer;
import com.ss.android.videoshop.layer.utils.GlobalHandler;
import com.ss.android.videoshop.layer.utils.MathUtils;
import com.ss.android.videoshop.utils.TimeUtils;
import com.ss.android.videoshop.utils.VideoCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GestureLayer extends BaseVideoLayer implements View.OnTouchListener, WeakHandler.IHandler {

    /**
     * What value of the delayed single-click message; handleMsg sends event 304 for it, and a
     * second tap removes it before it fires.
     */
    private static final int MSG_EXECUTE_SINGLE_CLICK = 0;

    /**
     * 滑动判断临界值
     */
    private static final int SINGLE_SLIP_THRESHOLD_DISTANCE = 50;

    /**
     * 单击事件从down->up的时间间隔，超过此临界值不算单击
     */
    private static final long SINGLE_SLIP_THRESHOLD_TIME = 200;

    private View mGestureView;

    private WeakHandler mHandler;

    /**
     * Time of a pending first tap, or 0 when there is none; nonzero means the next qualifying tap
     * is a double tap. Reset by handleMsg after the delay and by the double-tap branch.
     */
    private long mLastSlapTime;

    /**
     * Set on ACTION_DOWN; ACTION_UP compares the elapsed time against SINGLE_SLIP_THRESHOLD_TIME
     * to detect a tap.
     */
    private long mStartTime;

    /** 单击坐标位置*/
    private int mStartX;
    private int mStartY;

    /**
     * Half the platform's scaled touch slop, computed lazily on the first ACTION_DOWN; 0 means not
     * yet computed. It is both the move distance that fixes the gesture type and the largest drift
     * still counted as a tap.
     */
    private float mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * True when the latest progress update came from a finger inside a side-edge strip; ACTION_UP
     * then skips the seek command.
     */
    private boolean cancelSeek;
    private int mCurrentScreenWidth;
    private int mCurrentScreenHeight;
    /**
     * Gesture chosen for the current touch sequence: 0 until decided, then one of the
     * ADJUST_TYPE_* values; reset on every down and up.
     */
    private int mAdjustType = 0;
    /**
     * 30dp in pixels, set in onCreateView. Twice this value is the top/bottom band where a touch
     * that starts there is ignored; once it is the left/right strip where a horizontal drag
     * cancels the seek.
     */
    private int mAdjustProgressCancelThreshold;
    private static final int ADJUST_TYPE_PROGRESS = 1;
    private static final int ADJUST_TYPE_VOLUME = 2;
    private static final int ADJUST_TYPE_BRIGHTNESS = 3;

    private boolean mIsFullScreen = false;
    private boolean mIsListPlay = false;
    private boolean mGestureEnable = false;

    private TextView mTvCurrent;
    private TextView mTvDuration;
    private ImageView mImageDurationTip;
    private LinearLayout mDurationToastLayout;
    private ProgressBar mDurationProgress;
    private VolumeToastDialog mVolumeToastDialog;
    private BrightnessToastDialog mBrightnessToastDialog;

    private long mDuration = 0;
    /**
     * Pending seek target in ms. Seeded from the player position on ACTION_DOWN, moved by
     * handleProgressGesture, set from seek-complete events and reset to 0 by events 101 and 102.
     */
    private long mMoveDuration = 0;
    private SlideFrameLayout slideFrameLayout;
    private boolean mIsPlaying;
    private boolean mIsScrollShowRelatedVideo = false;
    private boolean mIsShowToolBar = false;
    /**
     * Event types delivered to handleVideoEvent; each one has its own case there.
     */
    private ArrayList<Integer> mSupportEvents = new ArrayList<Integer>() {{
        add(101);
        add(102);

        add(300);
        add(208);

        add(106);
        add(104);
    }};



    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        // The touch listener is attached only further down, so this threshold is set before any
        // touch arrives.
        mAdjustProgressCancelThreshold = (int) UIUtils.dip2Px(context, 30);
        // Single-click messages are handled on the main thread through handleMsg.
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Inflated only once, so a repeated onCreateView returns the same view with its touch
        // listener still attached.
        if (mGestureView == null) {
            mGestureView = getInflater(getContext()).inflate(R.layout.layer_gesture_layout, null);
            mGestureView.setOnTouchListener(this);
        }
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(mGestureView, layoutParams));
    }

    @Override
    public int getZIndex() {
        return LayerZIndexConstant.GESTURE_Z_INDEX;
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return mSupportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        int type = event.getType();
        switch (type) {
            // Events 101 and 102 both hide every toast, drop the pending seek target and mark
            // playback as stopped.
            case 101:
                dismissVolumeToast();
                dismissBrightnessToast();
                dismissProgressToast();
                mMoveDuration = 0;
                mIsPlaying = false;
                break;
            case 104:
                mIsPlaying = true;
                break;
            case 106:
                mIsPlaying = false;
                break;
            case 208:
                // The event here is a SeekCompleteEvent; its position becomes the base for the
                // next drag.
                SeekCompleteEvent seekCompleteEvent = ((SeekCompleteEvent)event);
                mMoveDuration = seekCompleteEvent.getPosition();
                break;
            case 300:
                FullScreenChangeEvent fullScreenChangeEvent =  (FullScreenChangeEvent)event;
                mIsFullScreen = fullScreenChangeEvent.isFullScreen();
                // Gestures are disabled only for non-fullscreen list playback; every other
                // combination enables them.
                setGestureEnable(!mIsFullScreen && mIsListPlay ? false : true);
                // Leaving fullscreen hands brightness back to the system and closes any open
                // adjustment UI.
                if(!mIsFullScreen){
                    setBrightnessAutoBySystem();
                    dismissVolumeToast();
                    dismissBrightnessToast();
                    dismissProgressToast();
                }
                break;
            case 102:
                dismissVolumeToast();
                dismissBrightnessToast();
                dismissProgressToast();
                mMoveDuration = 0;
                mIsPlaying = false;
                break;
            default:
                break;
        }
        return super.handleVideoEvent(event);
    }

    /**
     * Finds the nearest SlideFrameLayout ancestor of the layer root on first use, caches it, then
     * forwards the flag. Does nothing in fullscreen or when no such ancestor exists; a miss is
     * retried on the next call because the cache stays null.
     */
    public void setSlideable(boolean canSlide) {
        if(mIsFullScreen) {
            return;
        }
        if (slideFrameLayout == null && getLayerRootContainer() != null) {
            ViewParent parent = getLayerRootContainer().getParent();
            while (parent != null) {
                if (parent instanceof SlideFrameLayout) {
                    slideFrameLayout = (SlideFrameLayout) parent;
                    break;
                } else {
                    parent = parent.getParent();
                }
            }

        }
        if(slideFrameLayout == null) {
            return ;
        }
        slideFrameLayout.setSlideable(canSlide);
    }

    @Override
    public void handleMsg(Message message) {
        switch (message.what) {
            case MSG_EXECUTE_SINGLE_CLICK:
                // Runs only when no second tap arrived within SINGLE_SLIP_THRESHOLD_TIME; clearing
                // mLastSlapTime makes the next tap a fresh first tap.
                getHost().notifyEvent(new CommonLayerEvent(304));

                mLastSlapTime = 0;
                break;
            default:
                break;
        }
    }

    private void setGestureEnable(boolean gestureEnable) {
        mGestureEnable = gestureEnable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        float mCurX = 0;
        float mCurY = 0;
        mCurX = event.getX();
        mCurY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartTime = System.currentTimeMillis();

                mAdjustType = 0;

                mLastMotionX = mCurX;
                mLastMotionY = mCurY;

                mStartX = (int) mCurX;
                mStartY = (int) mCurY;

                // Screen size is read again on each down; the halves, bands and ranges below are
                // all derived from it.
                mCurrentScreenWidth = UIUtils.getScreenWidth(getContext());
                mCurrentScreenHeight = UIUtils.getScreenHeight(getContext());

                if (mTouchSlop == 0.0f) {
                    // Integer division happens before the cast: a scaled slop of 15px gives 7, not
                    // 7.5.
                    mTouchSlop = (float) (ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2);
                }

                VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
                if (videoStateInquirer != null) {
                    mDuration = videoStateInquirer.getDuration();
                    mMoveDuration = videoStateInquirer.getCurrentPosition();
                }

                if(!mIsFullScreen) {
                    // Stops an enclosing SlideFrameLayout from sliding while this touch is in
                    // progress; ACTION_UP re-enables it.
                    setSlideable(false);
                }

                return true;

            case MotionEvent.ACTION_MOVE:
                //feed非全屏的时候禁用手势,防手滑
                if (mIsListPlay && mIsFullScreen == false){
                    return false;
                }

                //当前滑动位置距离最后的一次滑动的距离
                float distanceX = mCurX - mLastMotionX;
                float distanceY = mCurY - mLastMotionY;

                //计算移动距离
                float xValue = Math.abs(distanceX);
                float yValue = Math.abs(distanceY);

                //检查是水平滑动还是垂直滑动
                if (mAdjustType <= 0) {

                    //收集信息:当移动距离大于设定距离
                    if (xValue > mTouchSlop || yValue > mTouchSlop ) {
                        if (xValue > yValue) {
                            mAdjustType = ADJUST_TYPE_PROGRESS;
                        } else {
                            if (mCurX > mCurrentScreenWidth / 2) {//如果位于右边的区域
                                mAdjustType = ADJUST_TYPE_VOLUME;
                            } else {
                                mAdjustType = ADJUST_TYPE_BRIGHTNESS;
                            }
                        }

                        mLastMotionX = mCurX;
                        mLastMotionY = mCurY;
                    }
                }

                // With the toolbar shown in fullscreen, vertical adjustments are not handled;
                // horizontal seeking is dropped as well when mIsScrollShowRelatedVideo is set.
                if (mIsShowToolBar && mIsFullScreen) {
                    if (mAdjustType == ADJUST_TYPE_VOLUME || mAdjustType == ADJUST_TYPE_BRIGHTNESS){
                        return false;
                    }
                }
                if (mIsShowToolBar && mIsFullScreen && mIsScrollShowRelatedVideo) {
                    if (mAdjustType == ADJUST_TYPE_PROGRESS) {
                        return false;
                    }
                }
                //当手指点的位置过于靠近上下边界的时候，不处理手势
                if (mStartY >= mAdjustProgressCancelThreshold * 2
                        && mCurrentScreenHeight - mStartY >= mAdjustProgressCancelThreshold * 2) {

                    if (mAdjustType == ADJUST_TYPE_BRIGHTNESS) {
                        //重新定义yValue, 亮度值可调范围缩小，体验舒适一些
                        yValue = (float) (mCurrentScreenHeight - mAdjustProgressCancelThreshold * 2) * .8f;
                        // For example, a height of 1920px and a threshold of 90px give yValue =
                        // 1740 × 0.8 = 1392, so a 139.2px downward step lowers brightness by 0.1.
                        handleBrightnessGesture(distanceY, yValue);
                    }else if(mAdjustType == ADJUST_TYPE_VOLUME){
                        // A finger moving down (positive distanceY) lowers the volume and moving
                        // up raises it; the step passed in is the absolute vertical distance.
                        if (distanceY > 0) {
                            handleVolumeGesture(false, yValue);
                        } else if (distanceY < 0) {
                            handleVolumeGesture(true, yValue);
                        }
                    } else if (mAdjustType == ADJUST_TYPE_PROGRESS) {

                        // Drag span that scales pixels to time: e.g. (1080 − 180) × 0.9 = 810px.
                        int progressRange = (int) ((float) (mCurrentScreenWidth - mAdjustProgressCancelThreshold * 2) * .9f);

                        // Dragging into the strip at either side edge cancels: the preview snaps
                        // back to the current position, and ACTION_UP issues no seek.
                        if(mCurX <= mAdjustProgressCancelThreshold || mCurrentScreenWidth - mCurX <= mAdjustProgressCancelThreshold){
                            handleProgressGesture(true, true, 0, progressRange);
                        }else {
                            if (distanceX > 0) {
                                handleProgressGesture(true, false, xValue, progressRange);
                            } else if (distanceX < 0) {
                                handleProgressGesture(false, false, xValue, progressRange);
                            }
                        }
                    }
                }

                // Distances are measured per event, so the reference point moves forward after
                // every move.
                mLastMotionX = mCurX;
                mLastMotionY = mCurY;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL takes the same path as ACTION_UP, including tap detection.
                long useTime = System.currentTimeMillis() - mStartTime;
                boolean isShortClick = false;

                // 检测下是否是单击事件
                if (useTime < SINGLE_SLIP_THRESHOLD_TIME && Math.abs(mCurX - mStartX) < mTouchSlop && Math.abs(mCurY - mStartY) < mTouchSlop) {
                    // 单击事件
                    isShortClick = true;

                    if (mLastSlapTime > 0) {
                        // 双击事件
                        mHandler.removeMessages(MSG_EXECUTE_SINGLE_CLICK);
                        VideoStateInquirer inquirer = getVideoStateInquirer();
                        if (inquirer != null) {
                            if (inquirer.isPlaying()) {// 暂停、播放切换
                                // While playing, a double tap sends command 208 with a label that
                                // depends on fullscreen; while paused it sends 207. In any other
                                // state nothing is sent, but the pending single click is still
                                // removed.
                                getHost().execCommand(new BaseLayerCommand(208,
                                        mIsFullScreen ? "fullplayer_double_click" : "player_double_click"));
                            } else if (inquirer.isPaused()) {
                                getHost().execCommand(new BaseLayerCommand(207));
                            }
                        }
                        mLastSlapTime = 0;
                    } else { // 延时执行单击，期间再次点击算双击
                        // The delayed message reaches handleMsg after SINGLE_SLIP_THRESHOLD_TIME
                        // unless a second tap removes it first.
                        mLastSlapTime = System.currentTimeMillis();
                        Message msg = Message.obtain();
                        msg.what = MSG_EXECUTE_SINGLE_CLICK;
                        msg.obj = event;
                        mHandler.sendMessageDelayed(msg, SINGLE_SLIP_THRESHOLD_TIME);
                    }
                }

                // Clears per-touch state so that the next sequence starts from its own ACTION_DOWN
                // values.
                mLastMotionX = 0;
                mLastMotionY = 0;

                mStartX = 0;
                mStartY = 0;
                mAdjustType = 0;
                mStartTime = 0;

                boolean dismissSystemVolumeToast = dismissVolumeToast();
                // Short-circuit: the brightness dialog is dismissed only when no volume dialog was
                // dismissed, so at most one of these two flags is true.
                boolean dismissSystemBrightnessToast = !dismissSystemVolumeToast && dismissBrightnessToast();
                boolean dismissProgressToast = dismissProgressToast();

                // For list playback outside fullscreen, sliding stays disabled after the touch.
                if(!mIsFullScreen && !mIsListPlay) {
                    setSlideable(true);
                }
                // A visible progress toast means a drag seek happened. Command 209 carries
                // mMoveDuration and is sent only if that target differs from the player's position
                // and the drag did not end in the cancel strip.
                if(dismissProgressToast) {
                    VideoStateInquirer videoStateInquirer2 = getVideoStateInquirer();
                    long VideoPosition = 0;
                    if (videoStateInquirer2 != null) {
                        mDuration = videoStateInquirer2.getDuration();
                        VideoPosition = videoStateInquirer2.getCurrentPosition();
                    }
                    if(mMoveDuration != VideoPosition && !cancelSeek) {
                        if(getHost() != null) {
                            getHost().execCommand(new BaseLayerCommand(209, mMoveDuration));
                        }
                        return true;
                    }
                } else {
                    // Otherwise the touch counts as used only if it was a tap or closed a volume
                    // or brightness dialog.
                    if (isShortClick || dismissSystemVolumeToast || dismissSystemBrightnessToast) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 手势，找到滑动的逻辑(是否需要滑动控制进度条）
     */
    private void handleProgressGesture(boolean right, boolean cancel, float xValue, int currentScreenWidth) {
        // Only the most recent call sets cancelSeek, and that value is what ACTION_UP reads.
        this.cancelSeek = cancel;
        // Without a known duration there is nothing to scale to, and showProgressToast divides by
        // this duration.
        if (mDuration == 0) {
            return;
        }

        // Guards the division below.
        if (currentScreenWidth <= 0) {
            currentScreenWidth = 1;
        }

        // 当前的播放位置
        long tempVideoPosition = 0;
        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        if (videoStateInquirer != null) {
            tempVideoPosition = videoStateInquirer.getCurrentPosition();
        }

        // 移动的时间
        int moveTime = (int) ((xValue / (float) currentScreenWidth) * mDuration);

        if(cancel){
            mMoveDuration = tempVideoPosition;
        }else {
            if (right) {//快进+
                mMoveDuration += moveTime;
            } else {//慢退-
                mMoveDuration -= moveTime;
            }
        }

        // Clamped to the range [0, mDuration].
        if (mMoveDuration > mDuration) {
            mMoveDuration = mDuration;
        }

        if (mMoveDuration < 0) {
            mMoveDuration = 0;
        }

        // While the toolbar is showing, event 1004 is sent on every progress update.
        ToolbarLayerStateInquirer toolbarLayerStateInquirer = getLayerStateInquirer(ToolbarLayerStateInquirer.class);
        if (toolbarLayerStateInquirer != null) {
            if (toolbarLayerStateInquirer.isToolbarShowing()) {
                notifyEvent(new CommonLayerEvent(1004));
            }
        }

        showProgressToast(right, cancel, mMoveDuration, mDuration);
    }

    /**
     * 手势监听，找到滑动的逻辑（是否需要滑动控制音量）
     *
     */
    private void handleVolumeGesture(boolean rightScroll, float distanceY) {

        int newVolumePos = -1;
        int posVolume = -1;

        // Percentage shown by the volume dialog, or -1 when no dialog exists yet.
        int volumePos = getVolumeViewPos();
        int currentVolume = 0;
        int maxVolume = 0;

        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        if (videoStateInquirer != null) {
            maxVolume = (int) videoStateInquirer.getMaxVolume();
            currentVolume = (int) videoStateInquirer.getVolume();
        }

        // Current volume as a percentage, e.g. 6 of 15 gives 40; it stays -1 when the maximum is
        // 0.
        if (maxVolume != 0) {
            posVolume = currentVolume * 100 / maxVolume;
        }

        //当音量条刚出现时，在原来基础上设置
        if (maxVolume <= 0) {
            // Base percentage: 0 with no maximum; the real volume when the dialog has no value;
            // the dialog's value when it is within 50 points of the real volume (or the real
            // volume is unknown); otherwise the real volume.
            newVolumePos = 0;
        } else if (volumePos <= 0) {
            newVolumePos = currentVolume * 100 / maxVolume;
        } else if (posVolume < 0 || Math.abs(posVolume - volumePos) < 50) {
            newVolumePos = volumePos;
        } else {
            newVolumePos = currentVolume * 100 / maxVolume;
        }

        // Halves large steps until they fall below maxVolume: e.g. with maxVolume 15, a 40px step
        // becomes 20 and then 10.
        while (maxVolume > 0 && distanceY >= ((float) maxVolume) * 3 / 3) {
            distanceY /= 2;
        }

        // Every 3 pixels left after halving is one percentage point: 10px gives about 3.33, so a
        // base of 40 rounds to 43.
        float deltaVolume = distanceY / 3;
        // 当前音量
        int targetVolume = 0;
        if (rightScroll) {// 上滑，系统音量+
            targetVolume = Math.round(newVolumePos + deltaVolume);
        } else {// 下滑，系统音量-
            targetVolume = Math.round(newVolumePos - deltaVolume);
        }

        if(getHost() != null) {
            // Converts the percentage back to stream units with integer division: 15 × 43 / 100 =
            // 6. Command 213 carries this value.
            int realVolume = (maxVolume * targetVolume) / 100;
            getHost().execCommand(new BaseLayerCommand(213, realVolume));
        }

        // The dialog receives targetVolume as computed here, with no clamping in this method.
        showVolumeToast(rightScroll, targetVolume);
    }

    /**
     * 手势监听，找到滑动的逻辑（是否需要滑动控制亮度）
     *
     * @param distanceY
     * @param yValue
     */
    private void handleBrightnessGesture(float distanceY, float yValue) {

        // No change for zero movement or a range that is not positive.
        if (distanceY == 0 || yValue <= 0) {
            return;
        }

        // Positive distanceY (finger moving down) is subtracted in setBrightness, so dragging down
        // darkens the screen.
        float distance = distanceY / yValue;
        distance = setBrightness(distance);
        // Brightness in 0–1 becomes a 0–100 percentage; a -1 failure from setBrightness clamps to
        // 0.
        int dim = (int) (distance * 100.0f);

        // 当前亮度范围， 0 - 100
        final int currentValue = Math.min(100, Math.max(dim, 0));
        showBrightnessToast(currentValue);
    }

    /**
     * 显示播放进度toast
     */
    private boolean showProgressToast(boolean newDistanceX, boolean cancel, long currentDuration, long totalDuration) {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        // The child views are looked up once, when first needed.
        if (mDurationToastLayout == null) {
            mDurationToastLayout = mGestureView.findViewById(R.id.layout_duration);
            mDurationProgress = mGestureView.findViewById(R.id.duration_progressbar);
            mTvCurrent = mGestureView.findViewById(R.id.tv_current);
            mTvDuration = mGestureView.findViewById(R.id.tv_duration);
            mImageDurationTip = mGestureView.findViewById(R.id.duration_image_tip);
        }
        final ProgressBar bar = mDurationProgress;
        if (bar != null) {
            // Percentage of the whole duration; the only caller gets here with a nonzero
            // totalDuration.
            bar.setProgress((int) (currentDuration * 100 / totalDuration));
        }

        if (mTvCurrent != null) {
            mTvCurrent.setText(TimeUtils.milliSecondsToTimer(currentDuration));
        }

        if (mTvDuration != null) {
            mTvDuration.setText(" / " + TimeUtils.milliSecondsToTimer(totalDuration));
        }
        // In the cancel state the times and bar are replaced by the cancel text and a block icon;
        // otherwise the icon is set to forward or rewind but kept hidden.
        if(cancel){
            UIUtils.setViewVisibility(mGestureView.findViewById(R.id.duration_layout), View.GONE);
            UIUtils.setViewVisibility(mGestureView.findViewById(R.id.duration_progressbar), View.GONE);

            UIUtils.setViewVisibility(mGestureView.findViewById(R.id.adjust_progress_cancel_tv), View.VISIBLE);
        } else {
            UIUtils.setViewVisibility(mGestureView.findViewById(R.id.duration_layout), View.VISIBLE);
            UIUtils.setViewVisibility(mGestureView.findViewById(R.id.duration_progressbar), View.VISIBLE);

            UIUtils.setViewVisibility(mGestureView.findViewById(R.id.adjust_progress_cancel_tv), View.GONE);
        }
        if (mImageDurationTip != null) {
            if( cancel) {
                mImageDurationTip.setVisibility(View.VISIBLE);
                mImageDurationTip.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ic_block));
            } else {
                if (newDistanceX) {
                    mImageDurationTip.setVisibility(View.GONE);
                    mImageDurationTip.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.material_ic_fast_forward_white_48));
                } else {
                    mImageDurationTip.setVisibility(View.GONE);
                    mImageDurationTip.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.material_ic_fast_rewind_white_48));
                }
            }
        }

        // Returns true only when the toast switches from hidden to visible; an exception is
        // swallowed and yields false.
        try {
            if (mDurationToastLayout.getVisibility() != View.VISIBLE) {
                mDurationToastLayout.setVisibility(View.VISIBLE);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 隐藏进度条
     */
    private boolean dismissProgressToast() {
        try {
            // Hiding is posted to the main handler, so the return value reports visibility at call
            // time, and the layout becomes GONE later.
            if (mDurationToastLayout != null && mDurationToastLayout.getVisibility() == View.VISIBLE) {
                GlobalHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mDurationToastLayout.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 显示modal 音量dialog
     *
     * @param targetVolume
     * @return
     */
    private boolean showVolumeToast(boolean increase, int targetVolume) {

        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            // The dialog is built and shown on first use and only updated afterwards; it stays
            // cached across dismissals. Any exception returns false.
            if (mVolumeToastDialog == null) {
                mVolumeToastDialog = VolumeToastDialog.buildVolumeToasDialog(VideoCommonUtils.safeCastActivity(context), targetVolume, 100);
                mVolumeToastDialog.show();
            } else {
                mVolumeToastDialog.showCurrentVolumeByTouchEvent(targetVolume);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 隐藏系统音量dialog
     */
    private boolean dismissVolumeToast() {
        try {
            // Returns true only when a showing dialog was dismissed; ACTION_UP uses this to decide
            // whether the touch was used.
            if (mVolumeToastDialog != null && mVolumeToastDialog.isShowing()) {
                mVolumeToastDialog.dismissVolumeToastDialog();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 显示亮度dialog
     *
     * @param value
     * @return
     */
    private boolean showBrightnessToast(int value) {
        // Negative values are rejected; the caller passes 0–100.
        if (value < 0 || getContext() == null) {
            return false;
        }
        try {
            if (mBrightnessToastDialog == null) {
                mBrightnessToastDialog = BrightnessToastDialog.buildBrightnessToasDialog(VideoCommonUtils.safeCastActivity(getContext()), value, 100);
                mBrightnessToastDialog.show();
            } else {
                mBrightnessToastDialog.setCurrentBrightness(value);
            }
        } catch (Throwable t) {
            // Unlike the other show/dismiss methods, a failure here is reported through Logger
            // before returning false.
            Logger.throwException(t);
            return false;
        }
        return true;
    }

    /**
     * 隐藏亮度Dialog
     */
    private boolean dismissBrightnessToast() {
        try {
            if (mBrightnessToastDialog != null && mBrightnessToastDialog.isShowing()) {
                mBrightnessToastDialog.dismissBrightnessToastDialog();
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the activity window's brightness override to BRIGHTNESS_OVERRIDE_NONE so that the
     * system brightness applies again; does nothing without an activity, window or attributes.
     */
    private void setBrightnessAutoBySystem() {
        Context context = getContext();
        Activity activity = VideoCommonUtils.safeCastActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams winLayoutParams = window.getAttributes();
        if (winLayoutParams != null) {
            winLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(winLayoutParams);
        }
    }

    /**
     * Height of the host's main layer container, or -1 when there is none.
     */
    public int getPlayerHeight() {
        ViewGroup rootContainer = getHost().getLayerMainContainer();
        return rootContainer == null ? -1 : rootContainer.getHeight();
    }

    /**
     * 设置屏幕亮度
     *
     * @param value 亮度变化量
     * @return 调整后的亮度，0-1
     */
    private float setBrightness(final float value) {
        Context context = getContext();
        Activity activity = VideoCommonUtils.safeCastActivity(context);
        if (activity == null) {
            return -1;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return -1;
        }
        WindowManager.LayoutParams winLayoutParams = window.getAttributes();
        if (winLayoutParams == null) {
            return -1;
        }
        float targetValue;

        // An out-of-range value, such as the negative no-override value, means no override is set,
        // so the current level read through BrightnessUtil becomes the base.
        if (winLayoutParams.screenBrightness < 0 || winLayoutParams.screenBrightness > 1) {
            winLayoutParams.screenBrightness = BrightnessUtil.getScreenBrightness(activity);
        }

        // Subtracts the delta and then clamps to 0–1, e.g. 0.5 − 0.1 = 0.4; a result below 0 is
        // held at 0.
        winLayoutParams.screenBrightness -= value;

        winLayoutParams.screenBrightness = MathUtils.limit(winLayoutParams.screenBrightness, 0f, 1f);

        targetValue = winLayoutParams.screenBrightness;

        // Writing the attributes back applies the override to this window.
        window.setAttributes(winLayoutParams);

        return targetValue;
    }

    /**
     * 获取音量
     *
     * @return
     */
    private int getVolumeViewPos() {
        int pos = -1;
        if (mVolumeToastDialog != null) {
            pos = mVolumeToastDialog.getCurrentVolumeValue();
        }
        return pos;
    }
}
