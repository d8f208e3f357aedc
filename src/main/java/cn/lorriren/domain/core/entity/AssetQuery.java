/*
 * Fluent builder for asset filters. create() starts a query, each setter stores one criterion and
 * returns this so calls chain, and getters expose the stored values to whatever runs the search.
 * Nothing is validated or combined here; criteria are only recorded. Several filters are Boolean
 * rather than boolean, so null means the criterion is not applied while true or false restrict in
 * either direction. toString returns the captured debug info instead of the criteria.
 */
package cn.lorriren.domain.core.entity;

import androidx.annotation.NonNull;

import cn.lorriren.utils.debug.DebugUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssetQuery {

    /**
     * Shared by tagId and albumId, so whichever of the two is called last wins; stays 0 until set.
     */
    private long tagId;
    private long peopleId;
    private String pathDir;
    private List<String> assetIds;
    private boolean excludeVideo;
    private boolean excludeImage;
    private boolean includePrivacy;
    private int assetMinWidth;
    private int assetMinHeight;
    /**
     * Tri-state together with hasLocal: null leaves presence unfiltered. filterCloud and
     * filterLocal set one side; the Only variants set both, e.g. filterLocalOnly gives
     * hasLocal=true and hasCloud=false.
     */
    private Boolean hasCloud;
    private Boolean hasLocal;
    private Boolean filterVideo;
    private Boolean isGif;
    private boolean needAutoBackup;
    private Boolean backupPathWhiteList;
    private boolean filterPhotoLibWhiteList;
    /**
     * The constructor sets this to Integer.MAX_VALUE, so a query without countLimit has
     * effectively no cap.
     */
    private int countLimit;
    /**
     * True by default; only notDistinct turns it off.
     */
    private boolean distinctEntry = true;
    private boolean excludeDeleted;
    private long deletedAfterMs;
    private boolean noTags;
    private Integer mime;
    /**
     * Stays null until the first addLocation call, so getLocationId can return null.
     */
    private Set<String> locationIds;
    private Integer cloudStatus = null;
    private Boolean filterScreenShot;
    private String debugInfo;
    private TimeRange timeRange;
    /**
     * Private with no setter, so isExcludeGlideDownload always returns true.
     */
    private boolean excludeGlideDownload = true;

    /**
     * Protected, so code outside this package and its subclasses obtains queries through create().
     * excludeDeleted starts true, while deletedAfterMs, the minimum sizes and the other primitives
     * stay at 0 or false.
     */
    protected AssetQuery() {
        hasCloud = null;
        hasLocal = null;
        filterVideo = null;
        isGif = null;
        filterScreenShot = null;
        cloudStatus = null;
        countLimit = Integer.MAX_VALUE;
        excludeDeleted = true;
        debugInfo = "noDebugInfo";
    }

    public static AssetQuery create() {
        // Captures the caller's stack through DebugUtil at depth 3 and stores it as debugInfo,
        // which toString later returns to show where the query was built.
        String callStack = DebugUtil.getCallStack(3);
        return new AssetQuery().debugInfo(callStack);
    }

    private AssetQuery debugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
        return this;
    }

    /**
     * Adds no criterion and returns the query as is.
     */
    public AssetQuery noFilter() {
        return this;
    }

    public AssetQuery peopleId(long peopleId) {
        this.peopleId = peopleId;
        return this;
    }

    public AssetQuery tagId(long tagId) {
        this.tagId = tagId;
        return this;
    }

    public AssetQuery albumId(long albumId) {
        this.tagId = albumId;
        return this;
    }

    public AssetQuery notDistinct() {
        this.distinctEntry = false;
        return this;
    }

    public AssetQuery filterPath(String pathDir) {
        this.pathDir = pathDir;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list change this query.
     */
    public AssetQuery assetIds(List<String> assetIds) {
        this.assetIds = assetIds;
        return this;
    }

    public AssetQuery excludeVideo() {
        this.excludeVideo = true;
        return this;
    }

    public AssetQuery excludeImage() {
        this.excludeImage = true;
        return this;
    }

    public AssetQuery includePrivacy() {
        this.includePrivacy = true;
        return this;
    }

    /**
     * Both minimums stay 0 when this is never called.
     */
    public AssetQuery assetMinSize(int width, int height) {
        this.assetMinWidth = width;
        this.assetMinHeight = height;
        return this;
    }

    public AssetQuery filterCloud() {
        hasCloud = true;
        return this;
    }

    public AssetQuery filterLocal() {
        hasLocal = true;
        return this;
    }

    public AssetQuery filterLocalOnly() {
        hasLocal = true;
        hasCloud = false;
        return this;
    }

    public AssetQuery filterCloudOnly() {
        hasCloud = true;
        hasLocal = false;
        return this;
    }

    public AssetQuery filterVideo() {
        this.filterVideo = true;
        return this;
    }

    public AssetQuery isGif(boolean value) {
        this.isGif = value;
        return this;
    }

    /**
     * Accepts null, which clears a previously set screenshot filter.
     */
    public AssetQuery screenShot(Boolean value) {
        filterScreenShot = value;
        return this;
    }

    /**
     * 过滤需要自动备份的照片
     */
    public AssetQuery filterNeedAutoBackup() {
        needAutoBackup = true;
        return this;
    }

    public AssetQuery filterBackupPathWhiteList() {
        backupPathWhiteList = true;
        return this;
    }

    public AssetQuery filterPhotoLibWhiteList() {
        filterPhotoLibWhiteList = true;
        return this;
    }

    /**
     * Replaces the Integer.MAX_VALUE default; the value is stored without any range check.
     */
    public AssetQuery countLimit(int countLimit) {
        this.countLimit = countLimit;
        return this;
    }

    /**
     * Deleted assets are excluded by default; pass false to include them.
     */
    public AssetQuery excludeDeleted(boolean excludeDeleted) {
        this.excludeDeleted = excludeDeleted;
        return this;
    }

    public AssetQuery noTags() {
        this.noTags = true;
        return this;
    }

    /**
     * Stored as given, in milliseconds; stays 0 until set.
     */
    public AssetQuery deletedAfter(long dateTimeMs) {
        this.deletedAfterMs = dateTimeMs;
        return this;
    }

    public long getTagId() {
        return tagId;
    }

    public long getPeopleId() {
        return peopleId;
    }

    public Boolean getFilterVideo() {
        return filterVideo;
    }

    public Boolean getIsGif() {
        return isGif;
    }

    public Boolean getFilterScreenShot() {
        return filterScreenShot;
    }

    public String getPathDir() {
        return pathDir;
    }

    public boolean isDistinctEntry() {
        return distinctEntry;
    }

    public boolean isExcludeVideo() {
        return excludeVideo;
    }

    public boolean isExcludeImage() {
        return excludeImage;
    }

    public boolean isIncludePrivacy() {
        return includePrivacy;
    }

    public Boolean getBackupPathWhiteList() {
        return backupPathWhiteList;
    }

    public boolean getFilterPhotoLibWhiteList() {
        return filterPhotoLibWhiteList;
    }

    public int getAssetMinWidth() {
        return assetMinWidth;
    }

    public int getAssetMinHeight() {
        return assetMinHeight;
    }

    public Boolean getHasCloud() {
        return hasCloud;
    }

    public Boolean getHasLocal() {
        return hasLocal;
    }

    public boolean isNeedAutoBackup() {
        return needAutoBackup;
    }

    public boolean isNoTags() {
        return noTags;
    }

    public List<String> getAssetIds() {
        return this.assetIds;
    }

    public AssetQuery timeRange(TimeRange range) {
        this.timeRange = range;
        return this;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public AssetQuery mimeType(int mime) {
        this.mime = mime;
        return this;
    }

    public Integer getMime() {
        return mime;
    }

    /**
     * Collects ids into a HashSet created on first use, so repeated ids collapse and insertion
     * order is not kept.
     */
    public AssetQuery addLocation(String locationId) {
        if (locationIds == null) {
            locationIds = new HashSet<>();
        }
        locationIds.add(locationId);
        return this;
    }

    public Set<String> getLocationId() {
        return locationIds;
    }

    public AssetQuery cloudStatus(Integer cloudStatus) {
        this.cloudStatus = cloudStatus;
        return this;
    }

    public Integer getCloudStatus() {
        return cloudStatus;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public boolean shouldExcludeDeleted() {
        return excludeDeleted;
    }

    public boolean isExcludeGlideDownload() {
        return excludeGlideDownload;
    }

    public long getDeletedAfterMs() {
        return deletedAfterMs;
    }

    /**
     * Returns only debugInfo, meaning the creation call stack or the constructor's placeholder
     * when create() was bypassed, never the filter values.
     */
    @Override
    @NonNull
    public String toString() {
        return debugInfo;
    }

}
