// Stand-in for the maker's VEEditor (video editing SDK with a native render and encode engine,
// served by no registry). It takes its inputs (clips, stickers and where and when they show) and
// keeps them, but there is no engine here to render or encode: compile() reports failure to the
// caller's listener, on the main thread.
package com.ss.android.vesdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VEEditor {
    public enum VIDEO_RATIO { VIDEO_OUT_RATIO_ORIGINAL, VIDEO_OUT_RATIO_1_1, VIDEO_OUT_RATIO_3_4, VIDEO_OUT_RATIO_4_3, VIDEO_OUT_RATIO_9_16, VIDEO_OUT_RATIO_16_9 }

    /** Error code compile() reports: no engine to render and encode. */
    public static final int ERROR_NO_ENGINE = -1;

    private static class Sticker {
        final String content;
        float x = 0.5f, y = 0.5f, scale = 1f;
        int startMs, endMs = -1;
        String animationDir;

        Sticker(String content) {
            this.content = content;
        }
    }

    private final String workspace;
    private final List<Sticker> stickers = new ArrayList<>();
    private String[] videoPaths = new String[0];
    private VIDEO_RATIO ratio = VIDEO_RATIO.VIDEO_OUT_RATIO_ORIGINAL;
    private boolean prepared, destroyed;

    public VEEditor(String workspace) {
        this.workspace = workspace;
    }

    /** 0 when every clip exists, -1 otherwise. */
    public int init(String[] videoPaths, String[] transitions, String[] audioPaths, VIDEO_RATIO ratio) {
        this.videoPaths = videoPaths == null ? new String[0] : videoPaths.clone();
        this.ratio = ratio;
        for (String path : this.videoPaths) {
            if (path == null || !new File(path).isFile()) {
                return -1;
            }
        }
        return this.videoPaths.length > 0 ? 0 : -1;
    }

    public int prepare() {
        prepared = videoPaths.length > 0;
        return prepared ? 0 : -1;
    }

    /** The sticker's index, from 0. */
    public int addTextSticker(String textParams) {
        stickers.add(new Sticker(textParams));
        return stickers.size() - 1;
    }

    public int addInfoSticker(String path, String[] params) {
        if (path == null || !new File(path).exists()) {
            return -1;
        }
        stickers.add(new Sticker(path));
        return stickers.size() - 1;
    }

    public int setStickerAnimation(int index, boolean loop, String inAnimationDir, int inDurationMs, String outAnimationDir, int outDurationMs) {
        Sticker sticker = sticker(index);
        if (sticker == null) {
            return -1;
        }
        sticker.animationDir = inAnimationDir;
        return 0;
    }

    public int setInfoStickerPosition(int index, float x, float y) {
        Sticker sticker = sticker(index);
        if (sticker == null) {
            return -1;
        }
        sticker.x = x;
        sticker.y = y;
        return 0;
    }

    public int setInfoStickerTime(int index, int startMs, int endMs) {
        Sticker sticker = sticker(index);
        if (sticker == null) {
            return -1;
        }
        sticker.startMs = startMs;
        sticker.endMs = endMs;
        return 0;
    }

    public int setInfoStickerScale(int index, float scale) {
        Sticker sticker = sticker(index);
        if (sticker == null) {
            return -1;
        }
        sticker.scale = scale;
        return 0;
    }

    private Sticker sticker(int index) {
        return index >= 0 && index < stickers.size() ? stickers.get(index) : null;
    }

    /** Always reports an error: there is no engine to render and encode the output. */
    public boolean compile(String outputPath, String wavOutputPath, VEVideoEncodeSettings settings,
                           final VEListener.VEEditorCompileListener listener) {
        if (listener != null) {
            final String why = destroyed ? "editor destroyed" : !prepared ? "editor not prepared"
                    : "no video editing engine in this build";
            new Handler(Looper.getMainLooper()).post(() -> listener.onCompileError(ERROR_NO_ENGINE, 0, 0f, why));
        }
        return false;
    }

    public void destroy() {
        destroyed = true;
        stickers.clear();
    }
}
