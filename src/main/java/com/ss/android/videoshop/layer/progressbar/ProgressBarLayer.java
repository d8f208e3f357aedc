/*
 * Draws a thin progress strip along the bottom of the player and keeps it in step with playback
 * events. handleVideoEvent switches on the event type code to update play or buffer progress and
 * to show or hide the strip, then returns the base class's result. Two flags, complete and
 * mIsFullscreen, are set by earlier events and combined with the toolbar's showing state when
 * deciding visibility. Every display call is forwarded to the ProgressBarContract.LayerView found
 * in the inflated layout.
 */
package com.ss.android.videoshop.layer.progressbar;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.event.BufferUpdateEvent;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.R;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.layer.toolbar.ToolbarLayerStateInquirer;
import com.ss.android.videoshop.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressBarLayer extends BaseVideoLayer {
	private View mSelfRootView;
	private ProgressBarContract.LayerView mLayerView;
	/**
	 * Event 102 sets this to true and event 104 sets it to false. While it is true, a fullscreen
	 * change keeps the strip hidden.
	 */
	private boolean complete;
	private boolean mIsFullscreen = false;

	// Video event type codes this layer listens to
	private ArrayList<Integer> mSupportEvents = new ArrayList<Integer>() {{
		add(101);
		add(104);
		add(102);
		add(108);
		add(200);
		add(300);
		add(1000);
		add(1001);
	}};

	@Override
	public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
		// Inflated against the layer root container without attaching, so the view is returned
		// here rather than added.
		mSelfRootView = getInflater(context).inflate(R.layout.layer_bottom_progress, getLayerRootContainer(), false);
		// Full width (-1) and 2 dp tall, converted to pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int) UIUtils.dip2Px(getContext(), 2));
		if (mSelfRootView != null) {
			// The view with this id must implement ProgressBarContract.LayerView, or the cast
			// fails.
			mLayerView = (ProgressBarContract.LayerView) mSelfRootView.findViewById(R.id.video_bottom_progressbar);
			// -1 is RelativeLayout.TRUE, which pins the strip to the parent's bottom edge.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		}
		return Collections.singletonList(new Pair<>(mSelfRootView, params));
	}

	@Override
	public int getZIndex() {
		return LayerZIndexConstant.PROGRESS_BAR_Z_INDEX;
	}

	@Override
	public ArrayList<Integer> getSupportEvents() {
		return mSupportEvents;
	}

	@Override
	public boolean handleVideoEvent(IVideoLayerEvent event) {
		switch (event.getType()) {
			case 101:
				setPlayProgress(0);
				break;
			case 104:
				complete = false;
				ToolbarLayerStateInquirer toolBarState = getLayerStateInquirer(ToolbarLayerStateInquirer.class);
				// A missing toolbar inquirer counts as the toolbar not showing.
				boolean toolBarShowing = (toolBarState != null && toolBarState.isToolbarShowing());
				if (!mIsFullscreen&&!toolBarShowing) {
					showProgressBar();
				} else {
					hideProgressBar();
				}
				break;
			case 102:
				complete = true;
				hideProgressBar();
				break;
			case 200:
				ProgressChangeEvent progressEvent = (ProgressChangeEvent) event;
				setPlayProgress(TimeUtils.timeToPercent(progressEvent.getPosition(), progressEvent.getDuration()));
				break;
			case 108:
				BufferUpdateEvent bufferUpdateEvent = ((BufferUpdateEvent) event);
				setBufferProgress(bufferUpdateEvent.getPercent());
				break;
			case 1001:
				VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
				// Unlike the other branches, this reads fullscreen and completion from the video
				// state inquirer rather than from the layer's own flags. It can only show the
				// strip, never hide it.
				if (!videoStateInquirer.isFullScreen() && !videoStateInquirer.isVideoPlayCompleted()) {
					showProgressBar();
				}
				break;
			case 300:
				if (event instanceof FullScreenChangeEvent) {
					mIsFullscreen = ((FullScreenChangeEvent) event).isFullScreen();
					ToolbarLayerStateInquirer state = getLayerStateInquirer(ToolbarLayerStateInquirer.class);
					boolean isToolbarShowing = (state != null && state.isToolbarShowing());

					// Any one of fullscreen, complete or toolbar showing hides the strip. For
					// example, leaving fullscreen (false) while complete is true keeps it hidden.
					if (mIsFullscreen || complete || isToolbarShowing) {
						hideProgressBar();
					} else {
						showProgressBar();
					}
				}
				break;
			case 1000:
				hideProgressBar();
				break;
		}
		return super.handleVideoEvent(event);
	}

	protected void showProgressBar() {
		mLayerView.show();
	}

	protected void hideProgressBar() {
		mLayerView.dismiss();
	}

	protected void setPlayProgress(float percent) {
		mLayerView.setPlayProgress(percent);
	}

	protected void setBufferProgress(float percent) {
		mLayerView.setBufferProgress(percent);
	}
}
