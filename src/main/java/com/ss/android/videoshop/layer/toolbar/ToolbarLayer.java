/*
 * Bridges the player's event stream to a toolbar view and turns the view's user actions back into
 * player commands. onCreateView creates one ToolbarLayout on first call and sets this layer as its
 * callback; handleVideoEvent then feeds it progress, buffer, play-state and screen-mode updates,
 * and hides it on several event types. Visibility lives in toolbarShowing, which only showToolbar
 * writes. showToolbar also broadcasts a layer event and, during playback, schedules a delayed
 * MSG_DISMISS_TOOLBAR on the shared handler, which handleMsg later turns into a hide. Callback
 * methods read player state through the video state inquirer and issue BaseLayerCommand objects,
 * while a ToolbarLayerStateInquirer exposes the flag and bottom bar height to others.
 */
package com.ss.android.videoshop.layer.toolbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.api.LayerStateInquirer;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.BufferUpdateEvent;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.utils.VideoClarityUtils;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放器工具栏基本控件交互Layer
 */

public class ToolbarLayer extends BaseVideoLayer
  implements ToolbarContract.LayerViewCallback {

  private static final int MSG_DISMISS_TOOLBAR = 1001;
  private static final int MSG_SHOW_TOOLBAR = 1002;
  private boolean toolbarShowing;
  private ToolbarContract.LayerView mLayerView;

  private static final int DISMISS_TOOLBAR_DELAY = 3000;
  public static final String KEY_TITLE = "video_title";

  @Override
  public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context,
      LayoutInflater inflater) {
    // With no context or inflater the layer contributes no view at all.
    if (context == null || inflater == null) {
      return null;
    }

    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    // The view is created once and reused on later calls, so it keeps its state and callback
    // across re-creation of the layer's views.
    if (mLayerView == null) {
      mLayerView = new ToolbarLayout(context);
      mLayerView.setCallback(this);
    }

    // A single child filling the whole layer area.
    return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>
        ((View) mLayerView, params));
  }

  @Override
  public void onUnregister(ILayerHost layerHost) {
    super.onUnregister(layerHost);
    // Detaches the callback so the cached view stops calling back into a layer that is no longer
    // registered.
    if (mLayerView != null) {
      mLayerView.setCallback(null);
    }
  }

  @Override
  public int getZIndex() {
    return LayerZIndexConstant.TOOLBAR_Z_INDEX;
  }

  // event types this layer listens to
  private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {
    {
      add(101);
      add(106);
      add(104);
      add(107);
      add(109);
      add(108);
      add(200);
      add(102);
      add(300);
      add(201);
      add(304);
      add(100);
      add(116);
      add(1004);
    }
  };

  @Override
  public ArrayList<Integer> getSupportEvents() {
    return supportEvents;
  }

  @Override
  public LayerStateInquirer getLayerStateInquirer() {
    return layerStateInquirer;
  }

  @Override
  public boolean handleVideoEvent(IVideoLayerEvent event) {
    if (event != null) {
      // The casts at 108, 200 and 300 rely on the event object's class matching its type code.
      switch (event.getType()) {
        case 101:
          showToolbar(false);
          unRegisterBatteryLevel();
          break;
        case 102:
          showToolbar(false);
          break;
        case 104:
          updatePlayBtn();
          autoDismissToolbar();
          break;
        case 105:
          updatePlayBtn();
          break;
        case 106:
          cancelDismissToolbar();
          updatePlayBtn();
          break;
        case 107:
          showToolbar(false);
          break;
        case 108:
          BufferUpdateEvent e = (BufferUpdateEvent) event;
          updateBufferProcess(e.getPercent());
          break;
        case 200:
          ProgressChangeEvent progressChangeEvent = (ProgressChangeEvent) event;
          updatePlayProcess(progressChangeEvent.getPosition(), progressChangeEvent.getDuration());
          break;
        case 300:
          FullScreenChangeEvent fullScreenChangeEvent = (FullScreenChangeEvent) event;
          switchScreenState(fullScreenChangeEvent.isFullScreen());
          break;
        case 304:
          // toggle toolbar only while playing or paused
          VideoStateInquirer vsi = getVideoStateInquirer();
          // The new state is the inverse of toolbarShowing, so a repeated 304 alternates between
          // show and hide.
          if (vsi != null && (vsi.isPlaying() || vsi.isPaused())) {
            showToolbar(!toolbarShowing);
          }
          break;
        case 1004:
          showToolbar(false);
          break;
        default:
          break;
      }
    }
    // Every event, handled here or not, is still passed to the base layer.
    return super.handleVideoEvent(event);
  }

  /**
   * handle msg
   *
   * @param msg 消息
   */
  @Override
  public void handleMsg(Message msg) {
    // MSG_SHOW_TOOLBAR is handled like a dismiss message but runs showToolbar(true).
    super.handleMsg(msg);
    switch (msg.what) {
      case MSG_DISMISS_TOOLBAR:
        showToolbar(false);
        break;
      case MSG_SHOW_TOOLBAR:
        showToolbar(true);
        break;
      default:
        break;
    }
  }

  private void switchScreenState(boolean isFullScreen) {
    mLayerView.switchScreenState(isFullScreen);
  }

  private void updatePlayBtn() {
    mLayerView.updatePlayBtn();
  }

  /**
   * mLayerView is used without a null check, so this must only run after onCreateView has created
   * the view.
   */
  private void showToolbar(boolean show) {
    this.toolbarShowing = show;
    mLayerView.show(this.toolbarShowing);

    // While playing, showing restarts the three-second dismiss timer; while not playing, any
    // pending dismiss is dropped so the toolbar stays up. Hiding leaves a pending dismiss in
    // place, and when it fires it simply hides again.
    if (this.toolbarShowing) {
      VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
      if (videoStateInquirer != null) {
        boolean isPlaying = videoStateInquirer.isPlaying();
        if (isPlaying) {
          autoDismissToolbar();
        } else {
          cancelDismissToolbar();
        }
      }
    }

    // notify other layers of the toolbar visibility
    CommonLayerEvent event =
      new CommonLayerEvent(show ? 1000 : 1001);
    notifyEvent(event);
  }

  // 展示缓冲进度
  private void updateBufferProcess(int percent) {
    if (mLayerView == null) {
      return;
    }
    mLayerView.updateBufferProcess(percent);
  }

  // 展示播放进度
  private void updatePlayProcess(long position, long duration) {
    if (mLayerView == null) {
      return;
    }
    mLayerView.updatePlayProcessTime(position, duration);
  }

  private void unRegisterBatteryLevel() {
    if (mLayerView == null) {
      return;
    }
    mLayerView.unRegisterListener();
  }

  private ToolbarLayerStateInquirer layerStateInquirer = new ToolbarLayerStateInquirer() {
    @Override
    public boolean isToolbarShowing() {
      return toolbarShowing;
    }

    @Override
    public int getBottomBarHeight() {
      // Stays 0 when there is no inquirer or view, or when the player is neither full screen nor
      // half screen.
      int height = 0;
      VideoStateInquirer vsi = getVideoStateInquirer();
      if (vsi != null) {
        if (vsi.isFullScreen()) {
          if (mLayerView != null) {
            height = mLayerView.getBottomLayoutHeight(true);
          }
        } else if (vsi.isHalfScreen()) {
          if (mLayerView != null) {
            height = mLayerView.getBottomLayoutHeight(false);
          }
        }
      }
      return height;
    }
  };

  // ==============================================================
  //                      implement layer view
  // ==============================================================
  @Override
  public void autoDismissToolbar() {
    if (handler != null) {
      // Removing first means repeated calls restart the timer instead of queueing several hides:
      // calls at 0 s and 2 s leave one hide at 5 s.
      handler.removeMessages(MSG_DISMISS_TOOLBAR);
      Message message = handler.obtainMessage(MSG_DISMISS_TOOLBAR);
      handler.sendMessageDelayed(message, DISMISS_TOOLBAR_DELAY);
    }
  }

  @Override
  public void cancelDismissToolbar() {
    if (handler != null) {
      handler.removeMessages(MSG_DISMISS_TOOLBAR);
    }
  }

  @Override
  public void togglePlayOrPause() {
    VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
    if (videoStateInquirer == null) {
      return;
    }

    // 207: play, 208: pause
    if (videoStateInquirer.isPaused()) {
      execCommand(new BaseLayerCommand(207));
    } else {
      execCommand(new BaseLayerCommand(208));
    }
  }

  @Override
  public void toggleEnterFullScreen() {
    VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
    if (videoStateInquirer == null) {
      return;
    }
    // Command 103 is only issued from half screen, and 104 below only from full screen, so a
    // toggle in the wrong mode does nothing.
    if (videoStateInquirer.isHalfScreen()) {
      execCommand(new BaseLayerCommand(103));
    }
  }

  @Override
  public void toggleExitFullScreen() {
    VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
    if (videoStateInquirer == null) {
      return;
    }
    if (videoStateInquirer.isFullScreen()) {
      execCommand(new BaseLayerCommand(104));
    }
  }

  @Override
  public void toggleSeekProgress(float progressPercent) {
    long seekPos = getSeekPos(progressPercent);
    execCommand(new BaseLayerCommand(209, seekPos));
  }

  @Override
  public long getSeekPos(float progressPercent) {
    long seekPos = 0;
    VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
    long duration = videoStateInquirer != null ? videoStateInquirer.getDuration() : 0;
    if (duration > 0) {
      // Maps a 0–100 percentage onto the duration, in the duration's unit: 25 percent of 200000
      // gives 50000. With no inquirer or a duration of 0 the result is 0.
      seekPos = (int) (progressPercent * duration * 1.0f / 100);
    }
    return seekPos;
  }

  @Override
  public String getCurrentClarity() {
    VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
    if (videoStateInquirer != null) {
      Resolution resolution = videoStateInquirer.getResolution();
      if (resolution != null) {
        // Converts the resolution's string form to display text; an empty string means no
        // resolution is known.
        return VideoClarityUtils.DefitionToDisplay(resolution.toString());
      }
    }
    return "";
  }

  @Override
  public int getCurrentSpeed() {
    VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
    if (videoStateInquirer != null) {
      PlaybackParams params = videoStateInquirer.getPlaybackParams();
      if (params != null) {
        // Speed is scaled to a whole-number percentage, so 1.5 becomes 150 and 0.75 becomes 75; -1
        // means no playback parameters are available.
        return (int) (params.getSpeed() * 100);
      }
    }
    return -1;
  }

  @Override
  public void toggleChooseClarity() {
    // Hiding first also broadcasts event 1001 before 1002, so listeners see the toolbar close
    // before the clarity request.
    showToolbar(false);
    CommonLayerEvent event = new CommonLayerEvent(1002);
    notifyEvent(event);
  }

  @Override
  public void toggleChooseSpeed() {
    // Same order as the clarity case: the hide event goes out before 1003.
    showToolbar(false);
    CommonLayerEvent event = new CommonLayerEvent(1003);
    this.notifyEvent(event);
  }

  @Override
  public boolean isVideoPlaying() {
    VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
    return videoStateInquirer != null && videoStateInquirer.isPlaying();
  }

  @Override
  public String getCurrentTitle() {
    String defaultTitle = "";
    PlayEntity playEntity = getPlayEntity();
    if (playEntity != null) {
      Bundle bundle = playEntity.getBundle();
      if (bundle != null) {
        // The title comes from the play entity's bundle under KEY_TITLE; a missing entity, bundle
        // or key each yield an empty string.
        return bundle.getString(KEY_TITLE, defaultTitle);
      }
    }
    return defaultTitle;
  }

  @Override
  public int getDuration() {
    VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
    // 0 when no video state inquirer is available, which getSeekPos also treats as no seeking
    // possible.
    return videoStateInquirer != null ? videoStateInquirer.getDuration() : 0;
  }
}
