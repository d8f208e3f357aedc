/*
 * Contract supplying a map of string headers and an Android Context.
 */
package com.ss.android.tccommon;

import android.content.Context;

import java.util.Map;

public interface ApiContext {
    Map<String, String> getHeaders();
    Context getContext();
}
