// Stand-in for the maker's TTVideoEngine strategy source (video player SDK, served by no registry):
// a source given by video id and the addresses it can be played from.
package com.ss.ttvideoengine.strategy.source;

import java.util.List;

public interface StrategySource {
    String vid();

    /** Playable addresses, first preferred. */
    List<String> urls();
}
