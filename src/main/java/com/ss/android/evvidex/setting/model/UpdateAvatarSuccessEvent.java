/*
 * Marker event with no data, named for a successful avatar update.
 */
package com.ss.android.evvidex.setting.model;

public class UpdateAvatarSuccessEvent {

	public UpdateAvatarSuccessEvent() {
	}

}
