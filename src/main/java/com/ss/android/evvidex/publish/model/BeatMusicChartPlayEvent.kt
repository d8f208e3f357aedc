/*
 * Wraps one mutable string, musicChartType, as an event payload.
 */
package com.ss.android.evvidex.publish.model

class BeatMusicChartPlayEvent(var musicChartType: String)
