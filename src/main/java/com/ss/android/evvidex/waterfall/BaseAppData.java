/*
 * Holds one process-wide instance that can be registered only once, and acts as a handler target
 * whose message callback does nothing.
 */
package com.ss.android.evvidex.waterfall;

import android.os.Message;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.WeakHandler;

public class BaseAppData implements WeakHandler.IHandler {

	/**
	 * Stays null until setInstance runs and is never reset in this class.
	 */
	protected static BaseAppData mInstance;

	public static void setInstance(BaseAppData inst) {
		if (inst == null) {
			throw new IllegalArgumentException("BaseAppData can not be null");
		}
		// A second call throws even with the same object, so setInstance must run exactly once per
		// process.
		if (BaseAppData.mInstance != null) {
			throw new IllegalStateException("BaseAppData already inited");
		}
		BaseAppData.mInstance = inst;
		if (Logger.debug() && Logger.debug()) {
			Logger.d("Process", " AppData = " + mInstance.toString() + " pid = " + String.valueOf(android.os.Process.myPid()));
		}

	}

	@Override
	public void handleMsg(Message msg) {
	}

}
