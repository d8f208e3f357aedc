package com.ss.android.evvidex.common.app;

import com.ss.android.evvidex.application.EvviDexApplication;

/**
 * Runnable wrapper whose run() makes only the RhinoRuntime.toast() call.
 */
class ToastRunnable implements Runnable {
  final EvviDexApplication application;

  ToastRunnable(EvviDexApplication application) {
    this.application = application;
  }

  @Override public void run() {
    RhinoRuntime.toast();
  }
}
