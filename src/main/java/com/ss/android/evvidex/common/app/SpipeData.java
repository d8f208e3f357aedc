/*
 * Process-wide singleton that keeps the application context, a main-looper handler and a key/value
 * map for handing objects between pages. init must run before instance(), which returns null until
 * then. Two static fields hold flags for the red-packet state and the first home wallpaper
 * opening.
 */
package com.ss.android.evvidex.common.app;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.ss.android.evvidex.util.WeakHandler;

import java.util.HashMap;

public class SpipeData implements WeakHandler.IHandler {

    final Context mContext;

    private SpipeData(Context context) {
        // The long-lived singleton keeps the application context rather than the context passed
        // in.
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Only the first call creates the instance; contexts passed later are ignored.
        if (mInstance == null)
            mInstance = new SpipeData(context);
    }

    private static SpipeData mInstance;

    public static SpipeData instance() {
        return mInstance;
    }

    /**
     * Messages go to handleMsg on the main thread, which does nothing with them.
     */
    protected final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    @Override
    public void handleMsg(Message msg) {

    }

    // 用于跨页面传递数据
    private HashMap<String, Object> mMusicAlbumMap = new HashMap<>();

    public void setMusicAlbumData(String key, Object obj) {
        // A later put with the same key replaces the earlier object.
        mMusicAlbumMap.put(key, obj);
    }

    public Object getMusicAlbumData(String key) {
        // Returns null for a key that was never set or was cleared.
        return mMusicAlbumMap.get(key);
    }

    public void clearMusicAlbumData() {
        mMusicAlbumMap.clear();
    }

    // 红包
    public static int user_redpacket_state = -1;

    // 首页壁纸用户首次未登录打开
    public static boolean home_wallpaper_first_open = true;
}
