package com.ss.android.evvidex.common.app;

import com.ss.android.evvidex.application.EvviDexApplication;

/**
 * Runnable wrapper whose run() makes only the RhinoRuntime.openDebug() call.
 */
class OpenDebugRunnable implements Runnable {
  final EvviDexApplication application;

  OpenDebugRunnable(EvviDexApplication application) {
    this.application = application;
  }

  @Override public void run() {
    RhinoRuntime.openDebug();
  }
}
