/*
 * Per-search state that SearchMgr fills: the request, its words, suggestions and per-asset hit
 * counts, which getResult compares against termCount.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.AssetEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTransaction {
    public SearchReq searchReq;
    public List<String> words;
    public Collection<Suggestion> suggestions = new ArrayList<>();

    public Map<AssetEntry, Integer> assetHits = new HashMap<>();
    public  int hitMaxCount = 0;
    public  int termCount = 0;

    /**
     * Increments the asset's count and raises hitMaxCount. For example, a third hit on one asset
     * lifts hitMaxCount from 2 to 3.
     */
    public void recordHit(AssetEntry assetEntry) {
        Integer hit = assetHits.get(assetEntry);
        if (hit == null) {
            hit = 0;
        }
        hit++;
        assetHits.put(assetEntry, hit);

        if (hit > hitMaxCount) {
            hitMaxCount = hit;
        }
    }


}
