// Stand-in for the maker's TTVideoEngine seek listener (video player SDK, served by no registry).
package com.ss.ttvideoengine;

public interface SeekCompletionListener {
    void onCompletion(boolean success);
}
