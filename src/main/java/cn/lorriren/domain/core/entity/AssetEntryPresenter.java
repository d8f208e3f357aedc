/*
 * Resolves display Uris for asset entries. A local file is used when one exists, and otherwise the
 * asset's cloudId is formatted into a size-tiered cloud URL template. Each template's media host
 * is rewritten by onServer at call time, so a changed server setting applies to later lookups.
 */
package cn.lorriren.domain.core.entity;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import cn.lorriren.network.api.ApiBeanFactory;
import cn.lorriren.utils.LogUtils;

import java.io.File;

public class AssetEntryPresenter {
    private static final String TAG = "AssetEntryPresenter";
    private static String templateMedia240P = "https://media.photoapp.example/240p/%s.webp";
    private static String templateMedia360P = "https://media.photoapp.example/360p/%s.webp";
    private static String templateMedia720P = "https://media.photoapp.example/720p/%s.webp";
    private static String templateMedia1080P = "https://media.photoapp.example/1080p/%s.webp";
    private static String templateMediaOriginal = "https://media.photoapp.example/origin/%s";

    public static String templateVideoUrl = "https://media.photoapp.example/video/%s";

    /** A template with its host pointed at the album server of the "lorriren.server" setting (ApiBeanFactory), when it is set. */
    public static String onServer(String template) {
        return template.replace("https://media.photoapp.example", ApiBeanFactory.serverBaseUrl("https://media.photoapp.example"));
    }

    /**
     * Picks the first tier where either side fits. For example, 300x1000 skips 240 and picks
     * SIZE_360; if neither side fits 1080, the result is SIZE_ORIGINAL, whose -1 size never
     * matches.
     */
    public static Templates getTargetSize(int width, int height) {
        for (Templates template : Templates.values()) {
            if (width <= template.size || height <= template.size) {
                return template;
            }
        }
        return Templates.SIZE_ORIGINAL;
    }

    public static Uri getVideoThumbnailStreamUrl(AssetEntry assetEntry) {
        // Both plain videos and clips are accepted; anything else throws.
        if (!assetEntry.asset.isVideo()
                && !assetEntry.asset.isVideoClip()) {
            throw new IllegalArgumentException("asset is not a video");
        }

        String thumbnailUrl;

        // A local path is preferred and parsed as is; otherwise a cloud copy is needed, and the
        // cloudId fills the video template.
        if (assetEntry.hasLocal()) {
            thumbnailUrl = assetEntry.resourcePath;
        } else if (assetEntry.hasCloud()) {
            long cloudId = assetEntry.asset.getCloudId();
            thumbnailUrl = String.format(onServer(templateVideoUrl), cloudId);
        } else {
            throw new IllegalArgumentException("asset has no local or cloud");
        }

        return Uri.parse(thumbnailUrl);
    }

    @NonNull
    private static String getAssetCloudThumbUrl(AssetEntry assetEntry, int width, int height) {
        LogUtils.d(TAG, "width:" + width + "| height: " + height);
        String url = null;
        // Only a non-zero cloudId is checked here, not the cloud status.
        if (!assetEntry.hasCloudId()) {
            throw new IllegalArgumentException("assetEntry not exist local and cloud");
        }
        for (Templates template : Templates.values()) {
            // Unlike getTargetSize, both sides must fit. For example, 300x1000 only fits
            // SIZE_1080, and 2000x2000 fits no tier.
            if (width <= template.size && height <= template.size) {
                url = String.format(template.getTemplateUrl(), assetEntry.asset.getCloudId());
                break;
            }
        }
        if (url == null) {
            // When no sized tier fits, the 1080 tier is used rather than the original.
            url = String.format(Templates.SIZE_1080.getTemplateUrl(), assetEntry.asset.getCloudId());
        }
        return url;
    }

    public static Uri getAssetOriginalUri(AssetEntry assetEntry) {
        // A local file is used unless the HEIC check below prefers the cloud copy.
        if (assetEntry.hasLocal() && !handleHeicImg(assetEntry)) {
            return getThumbnailUriFromLocal(assetEntry);
        }
        // The original needs hasCloud (non-zero id and normal status), which is stricter than the
        // cloudId-only check used for thumbnails.
        if (!assetEntry.hasCloud()) {
            throw new IllegalArgumentException("assetEntry not exist local and cloud");
        }
        String assetThumbUrl = String.format(onServer(templateMediaOriginal), assetEntry.asset.getCloudId());
        return Uri.parse(assetThumbUrl);
    }

    public static Uri getAssetThumbUri(AssetEntry assetEntry, int width, int height) {
        if (assetEntry.hasLocal() && !handleHeicImg(assetEntry)) {
            return getThumbnailUriFromLocal(assetEntry);
        }
        if (!assetEntry.hasCloudId()) {
            throw new IllegalArgumentException("assetEntry not exist local and cloud");
        }
        String assetThumbUrl = getAssetCloudThumbUrl(assetEntry, width, height);
        return Uri.parse(assetThumbUrl);
    }

    private static Uri getThumbnailUriFromLocal(@NonNull AssetEntry item) {
        return Uri.fromFile(new File(item.resourcePath));
    }

    /**
     * Android8及以下系统解决HEIC图片缩略图问题  优先使用缩略图展示
     */
    private static boolean handleHeicImg(AssetEntry assetEntry) {
        // Returns true only when a cloud copy exists, the mime is HEIC or HEIF, and the platform
        // is API 26 or lower.
        return assetEntry.hasCloud()
                && (assetEntry.asset.getMimeIndex() == MimeTypeKt.MIME_TYPE_HEIC
                || assetEntry.asset.getMimeIndex() == MimeTypeKt.MIME_TYPE_HEIF)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O;
    }

    /**
     * Tiers are listed in ascending size because the lookups return the first match.
     * SIZE_ORIGINAL's -1 keeps it from matching any positive dimension.
     */
    public enum Templates {
        SIZE_240(240, templateMedia240P),
        SIZE_360(360, templateMedia360P),
        SIZE_720(720, templateMedia720P),
        SIZE_1080(1080, templateMedia1080P),
        SIZE_ORIGINAL(-1, templateMediaOriginal),
        ;
        int size;
        String templateUrl;

        Templates(int size, String templateUrl) {
            this.size = size;
            this.templateUrl = templateUrl;
        }

        public int getSize() {
            return size;
        }

        public String getTemplateUrl() {
            // Rewrites the host on every call instead of caching the rewritten URL.
            return onServer(templateUrl);
        }
    }
}
