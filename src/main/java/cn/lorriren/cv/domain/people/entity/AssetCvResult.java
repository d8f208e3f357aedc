/*
 * Collects the recognition output for one asset: the asset, a status, decode and porn flags, and
 * optional score, categories, faces, colors, video summaries and a similarity feature, most of
 * them package-visible so same-package code fills them in.
 */
package cn.lorriren.cv.domain.people.entity;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.Color;

import java.util.List;

public class AssetCvResult {

    /**
     * Status values. Because status is package-private, only same-package code can move a new
     * result off STATUS_IDLE.
     */
    public static final int STATUS_IDLE = -1;
    public static final int STATUS_CLOUD_RECOG = 1;
    public static final int STATUS_DONE = 0;

    public boolean isBitmapDecodeNull;
    public boolean isPorn;
    Asset asset;
    int status = STATUS_IDLE;


    Score score;
    List<Category> categories;
    List<Category> c2Categories;
    FaceResult faceResult;
    List<Color> colors;
    List<VideoSummary> videoSummaries;
    SimilarityFeature similarityFeature;


    /**
     * Only the asset is set here; every other reference field stays null until it is assigned.
     */
    public AssetCvResult(Asset asset) {
        this.asset = asset;
    }

    /**
     * Prints every field except similarityFeature, and unset fields print as null.
     */
    @Override
    public String toString() {
        return new StringBuffer("AssetCvResult{")
                .append("asset=")
                .append(asset)
                .append(", status=").append(status)
                .append(", isBitmapDecodeNull=")
                .append(isBitmapDecodeNull)
                .append(", isPorn=")
                .append(isPorn)
                .append(", score=")
                .append(score)
                .append(", c1=")
                .append(categories)
                .append(", c2=")
                .append(c2Categories)
                .append(", faceResult=")
                .append(faceResult)
                .append(", colors=")
                .append(colors)
                .append(", videoSummaries=")
                .append(videoSummaries)
                .append('}')
                .toString();
    }
}
