// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// The media of a share: checkArgs tells whether it names any file.
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
    boolean checkArgs();
}
