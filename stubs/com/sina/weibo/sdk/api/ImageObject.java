// Stand-in for the Weibo SDK (com.sina.weibo.sdk, 3.x and 4.x API as the app mixes them), which no registry serves.
// An image by bytes or by file path.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    @Override
    public boolean checkArgs() {
        return (imageData != null && imageData.length > 0) || !TextUtils.isEmpty(imagePath);
    }
}
