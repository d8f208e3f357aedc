/*
 * Covers the player with a replay view, showing it on event 102 and dismissing it on event 101.
 * When the view is tapped it calls back into doReplay, which sends a command through execCommand.
 * The callback link is set when the view is first created and cleared on unregister.
 */
package com.ss.android.videoshop.layer.replay;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.ILayerHost;
import com.ss.android.videoshop.layer.LayerZIndexConstant;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReplayLayer extends BaseVideoLayer implements ReplayContract.LayerViewCallback {
	private ReplayContract.LayerView mLayerView;

	// Video event type codes this layer listens to
	private ArrayList<Integer> supportEvents = new ArrayList<Integer>() {{
		add(102);
		add(101);
	}};

	@Override
	public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
		// Fills the parent (-1 is MATCH_PARENT) and is centred.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		// The view is built once and reused, so repeated onCreateView calls return the same
		// instance with fresh params.
		if (mLayerView == null) {
			mLayerView = new ReplayLayerView(context);
			mLayerView.setCallback(this);
		}

		return Collections.singletonList(new Pair<>((View) mLayerView, params));
	}

	@Override
	public void onUnregister(ILayerHost host) {
		// Clearing the callback stops a later tap from issuing commands through a layer that is no
		// longer registered.
		mLayerView.setCallback(null);
		super.onUnregister(host);
	}

	@Override
	public int getZIndex() {
		return LayerZIndexConstant.REPLAY_Z_INDEX;
	}

	@Override
	public ArrayList<Integer> getSupportEvents() {
		return supportEvents;
	}

	@Override
	public boolean handleVideoEvent(IVideoLayerEvent event) {
		switch (event.getType()) {
			case 102:
				showReplayView();
				break;
			case 101:
				dismissReplayView();
				break;
		}

		return super.handleVideoEvent(event);
	}

	protected void showReplayView() {
		mLayerView.show();
	}

	protected void dismissReplayView() {
		mLayerView.dismiss();
	}

	@Override
	public void doReplay() {
		// Replay command code
		execCommand(new BaseLayerCommand(214));
	}
}
