// Stand-in for the maker's TTVideoEngine callback (video player SDK, served by no registry);
// callers override only what they need.
package com.ss.ttvideoengine;

public interface VideoEngineCallback {
    default void onCompletion(TTVideoEngine engine) {
    }
}
