/*
 * Drives an image slideshow from a handler: timeStart cancels any pending message of the given
 * what and schedules the next slide index in msg.arg1, and when that message arrives handleMessage
 * moves MusicAlbumPlayerView to it and returns the index. With a timer and a timed MusicModel,
 * delays come from the music's TimerModel marks measured against the MediaPlayerController
 * position; otherwise slides advance by a fixed delay and wrap to 0. Each handled message needs
 * another timeStart call to keep the cycle going.
 */
package com.ss.android.evvidex.common.music;

import android.os.Message;

import androidx.annotation.Nullable;

import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.photomovie.model.TimerModel;
import com.ss.android.evvidex.photomovie.view.MusicAlbumPlayerView;
import com.ss.android.evvidex.util.WeakHandler;

import java.util.ArrayList;

public class MusicUtils {

    public static final int MUSIC_START_GAP_SEC = 300;

    /**
     * Timed path: a wrap to index 0 while another slide shows also seeks the player to 0 so
     * picture and music restart together. Untimed path: the wrap to 0 passes false and forward
     * steps pass true to setCurrentItem. Returns the index it set.
     */
    public static int handleMessage(boolean hasTimer, MusicModel musicModel, MusicAlbumPlayerView mImageView, Message msg) {
        if (hasTimer && musicModel != null && musicModel.isTimeMusic()) {
            if (msg.arg1 == 0 && mImageView.getCurrentAnimIndex() != 0) {
                MediaPlayerController.Companion.getInstance().seekTo(0);
                mImageView.setCurrentItem(0, false);
                return 0;
            } else {
                mImageView.setCurrentItem(msg.arg1, false);
                return msg.arg1;
            }
        } else {
            if (msg.arg1 == 0) {
                mImageView.setCurrentItem(0, false);
                return 0;
            } else {
                mImageView.setCurrentItem(msg.arg1, true);
                return msg.arg1;
            }
        }
    }

    public static void timeStart(boolean hasTimer, WeakHandler mHandler, int what, @Nullable MusicModel musicModel, MusicAlbumPlayerView imageView, long delay, boolean mFillTimers) {
        // Removing pending messages first keeps only one scheduled step per what value.
        mHandler.removeMessages(what);
        Message message = Message.obtain(mHandler, what);
        if (hasTimer && musicModel != null && musicModel.isTimeMusic()) {
            sendTimedMessage(musicModel, imageView, message, mHandler, mFillTimers);
        } else {
            sendNormalMessage(imageView, message, mHandler, delay);
        }
    }

    private static void sendNormalMessage(MusicAlbumPlayerView mImageView, Message message, WeakHandler mHandler, long delay) {
        int curIndex = mImageView.getCurrentAnimIndex();
        // Wraps to 0 after the last image: with 5 images, index 4 schedules 0 and index 2
        // schedules 3.
        if (curIndex == mImageView.getBgCount() - 1) {
            message.arg1 = 0;
        } else {
            message.arg1 = curIndex + 1;
        }
        mHandler.sendMessageDelayed(message, delay);
    }

    private static void sendTimedMessage(MusicModel musicModel, MusicAlbumPlayerView imageView, Message message, WeakHandler mHandler, boolean mFillTimers) {
        int currentPosition = MediaPlayerController.Companion.getInstance().getCurMilliseconds();
        // A negative player position is treated as 0 so delays are measured from the start.
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        ArrayList<TimerModel> timers = musicModel.getTimerArray();
        // An empty timer list schedules nothing, so the slideshow stops until timeStart is called
        // again.
        if (timers.isEmpty()) {
            return;
        }

        int timerSize = timers.size();
        if (musicModel.isDefaultTimeMusic()) {
            // With fewer timers than images, the list returned by getTimerArray gets extra timers
            // appended, each copying the watermarks of the i-th timer with its second shifted by
            // the music's real duration, so later images fall in a second pass of the track.
            if (mFillTimers && timers.size() < imageView.getBgCount()) {
                int missing = imageView.getBgCount() - timers.size();
                for (int i = 0; i < missing; i++) {
                    TimerModel model = new TimerModel();
                    model.setSecond(musicModel.getRealDuration() + timers.get(i).getSecond());
                    model.setWaterMarkArray(timers.get(i).getWaterMarkArray());
                    timers.add(model);
                }
            }

            // Caps the marks used at the image count; any extra timers are only used below to time
            // the wrap.
            timerSize = Math.min(timers.size(), imageView.getBgCount());
        }

        for (int i = 0; i < timerSize; i++) {
            TimerModel item = timers.get(i);
            // Schedules the first mark still ahead: marks 0, 2000, 4000 ms at position 1500 pick
            // index 1 with delay 2000 + 300 - 1500 = 800.
            if (item.getMilliseconds() > currentPosition) {
                message.arg1 = i;
                int delayBuffer = 0;
                if (i == 1) {
                    // 音乐播放起点更靠后
                    delayBuffer = MUSIC_START_GAP_SEC;
                }
                mHandler.sendMessageDelayed(message, item.getMilliseconds() + delayBuffer - currentPosition);
                return;
            }
        }

        // All usable marks passed but one more timer exists: wrap to 0 after three quarters of the
        // gap to it, e.g. mark 6000 at position 2000 waits 3000.
        if (timers.size() > timerSize) {
            TimerModel item = timers.get(timerSize);
            message.arg1 = 0;
            mHandler.sendMessageDelayed(message, (item.getMilliseconds() - currentPosition) * 3 / 4);
        } else if (timers.size() == timerSize) {
            message.arg1 = 0;
            // Otherwise wrap at the end of the track, waiting at least 100 ms: real duration 10.5
            // s at position 10450 gives 50, raised to 100.
            mHandler.sendMessageDelayed(message, Math.max((int) (musicModel.getRealDuration() * 1000.0F) - currentPosition, 100));
        }
    }
}
