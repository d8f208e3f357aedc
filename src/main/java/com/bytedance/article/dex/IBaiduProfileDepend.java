/*
 * Declares one call that uploads a JSON string of profile data, given a Context.
 */
package com.bytedance.article.dex;

import android.content.Context;

public interface IBaiduProfileDepend {

    void uploadBaiduProfile(Context context, String jsonStr);

}
