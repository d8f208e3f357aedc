// Stand-in for the maker's TTVideoEngine data source (video player SDK, served by no registry):
// gives the engine the address of the play-info API for a video id.
package com.ss.ttvideoengine;

import java.util.Map;

public interface DataSource {
    String apiForFetcher(Map<String, String> params, int apiVersion);
}
