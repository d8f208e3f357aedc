package com.ss.android.evvidex.common.app;

import com.ss.android.evvidex.application.EvviDexApplication;

/**
 * Runnable wrapper whose run() makes only the RhinoRuntime.withLogin() call.
 */
class WithLoginRunnable implements Runnable {
  final EvviDexApplication application;

  WithLoginRunnable(EvviDexApplication application) {
    this.application = application;
  }

  @Override public void run() {
    RhinoRuntime.withLogin();
  }
}
