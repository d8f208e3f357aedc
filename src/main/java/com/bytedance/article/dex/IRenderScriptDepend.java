/*
 * Declares one call that returns a blurred Bitmap from a source Bitmap and an integer radius.
 */
package com.bytedance.article.dex;

import android.content.Context;
import android.graphics.Bitmap;

public interface IRenderScriptDepend {

    Bitmap blurBitmap(Context context, Bitmap src, int radius);

}
