// Stand-in for the maker's videoshop play-URL constructor (video SDK, served by no registry):
// gives the play-info address for an entity's video id.
package com.ss.android.videoshop.api;

import com.ss.android.videoshop.entity.PlayEntity;

public interface IPlayUrlConstructor {
    String apiForFetcher(PlayEntity playEntity, java.util.Map<String, String> params, int apiVersion);
}
