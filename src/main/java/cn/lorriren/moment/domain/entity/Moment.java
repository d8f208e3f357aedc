/*
 * Extends a MomentMeta with its asset lists, ranking fields, timestamps, a version counter and an
 * optional cover. The constructor seeds createTime from updateTime, and getCover falls back to the
 * first asset when no cover has been set.
 */
package cn.lorriren.moment.domain.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Moment extends MomentMeta {
    /**
     * Public and returned as-is by getAssets, so callers edit this same list. getCover reads its
     * first item.
     */
    public List<String> assets = new ArrayList<>();
    public List<String> assetsPath = new ArrayList<>();
    public int priority;
    public long updateTime;
    public long lastedContentTime;
    public long createTime;
    public int version;

    private String cover;
    private String coverPath;

    public Moment(MomentMeta meta, int priority, long updateTime, long lastedContentTime) {
        super(meta);
        this.priority = priority;
        this.updateTime = updateTime;
        this.lastedContentTime = lastedContentTime;
        // createTime starts equal to updateTime; later changes to updateTime leave it unchanged.
        this.createTime = updateTime;
    }

    public List<String> getAssets() {
        return assets;
    }

    public int getPriority() {
        return this.priority;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getLastedContentTime() {
        return this.lastedContentTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @NonNull
    public String getCover() {
        // TextUtils.isEmpty treats null and "" alike, so an unset cover yields assets.get(0),
        // which throws IndexOutOfBoundsException when assets is empty.
        if (TextUtils.isEmpty(this.cover)) {
            return this.assets.get(0);
        } else {
            return this.cover;
        }
    }

    public List<String> getAssetsPath() {
        return assetsPath;
    }

    @Nullable
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * Adds one per call; MomentEntry exposes the count as getMomentVersion.
     */
    public void updateVersion() {
        this.version++;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Prints the raw cover field rather than the getCover fallback, and prints only the number
        // of assets.
        return "Moment:" +
                "id:" + id +
                "|title:" + title +
                "|briefTitle:" + briefTitle +
                "|cover:" + cover +
                "|subTitle:" + subTitle +
                "|type:" + type +
                "|composeType:" + getComposeType().toString() +
                "|country:" + country +
                "|province:" + province +
                "|city:" + city +
                "|person:" + person +
                "|priority:" + priority +
                "|createTime:" + createTime +
                "|updateTime:" + updateTime +
                "|lastedContentTime:" + lastedContentTime +
                "|assets:" + assets.size();
    }
}
