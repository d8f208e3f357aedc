/*
 * Gson wrapper whose only field reads the JSON key "event" and stays null when that key is absent.
 */
package com.ss.android.evvidex.feed.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class EventDetailRusultModel implements Serializable {

    @Nullable @SerializedName("event")
    public EventInfoModel eventInfo = null;
}
