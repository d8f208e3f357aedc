/*
 * Converts a download outcome into a VideoDownloadCallbackLogEvent on the default EventBus, tagged
 * with the entry position of the completed event.
 */
package com.ss.android.evvidex.photomovie.controller

import com.ss.android.evvidex.photomovie.model.VideoDownloadCallbackLogEvent
import com.ss.android.evvidex.photomovie.model.VideoDownloadCompleteEvent
import de.greenrobot.event.EventBus

internal class VideoDownloadLogCallback(private val event: VideoDownloadCompleteEvent) :
	Function2<Boolean, String, Unit> {
	/**
	 * The failure message is sent only when the download failed; on success an empty string is
	 * sent in its place.
	 */
	override fun invoke(isSuccess: Boolean, failureMessage: String) {
		EventBus.getDefault()
			.post(
				VideoDownloadCallbackLogEvent(event.entryPosition, isSuccess,
					if (isSuccess) "" else failureMessage)
			)
	}
}
