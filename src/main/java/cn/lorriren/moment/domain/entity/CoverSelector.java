/*
 * Picks a cover asset for each moment, spreading covers across assets. A map counts how often each
 * asset has been used as a cover by this selector. pickMomentCover prefers an asset never used
 * before and otherwise takes the least used one. useCover then records the choice. clearCoverMap
 * resets the counts so a new pass starts fresh.
 */
package cn.lorriren.moment.domain.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverSelector {
    private static final String TAG = "CoverSelector";

    /**
     * Keyed by asset id; counts only grow until clearCoverMap is called.
     */
    private final Map<String, CoverUsedCount> coverUsedWeight = new HashMap<>();
    private Comparator<String> increasedAssetComparator;

    public CoverSelector(Comparator<String> increasedAssetComparator) {
        this.increasedAssetComparator = increasedAssetComparator;
    }

    public void clearCoverMap() {
        coverUsedWeight.clear();
    }

    public void pickMomentCover(@NonNull Moment moment) {
        pickMomentCover(moment, null, null);
    }

    public void pickMomentCover(@NonNull Moment moment, @Nullable List<String> selectedAssets, @Nullable String cover) {
        // Works on a copy so reordering never touches moment.assets; an empty moment keeps its
        // existing cover.
        List<String> assets = new ArrayList<>(moment.assets);
        if (assets.isEmpty()) {
            return;
        }

        // Moves caller-selected assets to the front, sorted in place by the comparator when one is
        // set, so they are checked first.
        if (selectedAssets != null && !selectedAssets.isEmpty()) {
            assets.removeAll(selectedAssets);
            if (increasedAssetComparator != null) {
                Collections.sort(selectedAssets, increasedAssetComparator);
            }
            assets.addAll(0, selectedAssets);
        }

        int minWeight = -1;
        String coverCandidate = null;

        // take the first asset never used as a cover, otherwise the least used one
        for (int i = 0; i < assets.size(); i++) {
            String asset = assets.get(i);
            // The passed cover is skipped so a different asset is preferred when one exists.
            if (asset.equals(cover)) {
                continue;
            }
            CoverUsedCount weight = coverUsedWeight.get(asset);
            if (weight == null) {
                coverCandidate = asset;
                break;
            } else {
                int count = weight.getCount();
                // Strict comparison keeps the earliest asset on ties, e.g. with counts a=2, b=1,
                // c=1 the choice is b.
                if (minWeight > count || minWeight < 0) {
                    coverCandidate = asset;
                    minWeight = count;
                }
            }
        }

        // When every asset was skipped, the given cover is kept; if it is null, useCover records
        // nothing.
        if (coverCandidate != null) {
            cover = coverCandidate;
        }
        moment.setCover(cover);
        useCover(cover);
    }

    /**
     * Creates the counter on first use, so a new asset reaches count 1 after one call.
     */
    public void useCover(String cover) {
        if (cover == null) {
            return;
        }
        CoverUsedCount weight = coverUsedWeight.get(cover);
        if (weight == null) {
            weight = new CoverUsedCount();
            coverUsedWeight.put(cover, weight);
        }
        weight.increase();
        LogUtils.v(TAG, "use: " + cover + ", count: " + weight.count);
    }

    public void setCover(Moment moment, String cover) {
        moment.setCover(cover);
        useCover(cover);
    }

    static class CoverUsedCount {
        private int count;

        private CoverUsedCount() {
        }

        private CoverUsedCount increase() {
            count++;
            return this;
        }

        public int getCount() {
            return count;
        }
    }
}
