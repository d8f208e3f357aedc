/*
 * Reads which assets carry a tag from TagStore. get returns the set of asset ids directly, while
 * getOb returns the store's Observable of Integer values for that tag.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.TagStore;

import io.reactivex.Observable;

import java.util.Set;

import javax.inject.Inject;

public class GetAssetSetByTag {
    private TagStore tagStore;

    @Inject
    public GetAssetSetByTag(TagStore tagStore) {
        this.tagStore = tagStore;
    }

    public Observable<Integer> getOb(long tag) {
        return tagStore.getAssetByTagOb(tag);
    }

    public Set<String> get(long tag) {
        return tagStore.getAssetByTag(tag);
    }
}
