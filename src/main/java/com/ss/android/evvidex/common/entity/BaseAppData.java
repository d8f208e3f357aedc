/*
 * Keeps one process-wide BaseAppData, set through setInstance, and supplies an empty handler for
 * WeakHandler messages.
 */
package com.ss.android.evvidex.common.entity;

import android.os.Message;

import com.ss.android.evvidex.util.WeakHandler;

public class BaseAppData implements WeakHandler.IHandler {
	protected static BaseAppData mInstance;

	public static void setInstance(BaseAppData appData) {
		mInstance = appData;
	}

	@Override
	public void handleMsg(Message msg) {

	}
}
