// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// A share to Douyin (media, hashtags, title) and its answer.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public ArrayList<String> mHashTagList;
        public ShareParam shareParam;
        public boolean shareToPublish;
        public boolean newShare;
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return 4;
        }
    }
}
