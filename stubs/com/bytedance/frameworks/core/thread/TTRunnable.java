// Stand-in for the maker's thread library (com.bytedance.frameworks.core.thread), which no registry serves: a task
// for TTExecutor.
package com.bytedance.frameworks.core.thread;

public abstract class TTRunnable implements Runnable {
}
