// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// Images and videos together.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class MixObject implements IMediaObject {
    public ArrayList<String> mMediaPaths;
    public boolean isImageAlbum;

    @Override
    public boolean checkArgs() {
        return mMediaPaths != null && !mMediaPaths.isEmpty();
    }
}
