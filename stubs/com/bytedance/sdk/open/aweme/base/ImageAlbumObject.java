// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// Images, shared one by one or as an album.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageAlbumObject implements IMediaObject {
    public ArrayList<String> mImagePaths;
    public boolean isImageAlbum;

    @Override
    public boolean checkArgs() {
        return mImagePaths != null && !mImagePaths.isEmpty();
    }
}
