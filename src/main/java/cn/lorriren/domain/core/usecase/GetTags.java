/*
 * Serves tags from TagStore, either streamed on EpSchedulers.io() and optionally filtered by type,
 * or fetched synchronously by id.
 */
package cn.lorriren.domain.core.usecase;

import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GetTags {
    private TagStore tagRepository;

    @Inject
    public GetTags(TagStore tagRepository) {
        this.tagRepository = tagRepository;
    }

    public Observable<List<Tag>> get() {
        // Passing -1 falls into filterTags' non-positive branch, so every tag is returned.
        return getByType(-1);
    }

    public Observable<List<Tag>> getByType(int tagType) {
        // just(0) defers getAllTags into map, so the read and the filter run on the io scheduler
        // when subscribed.
        return Observable.just(0).map(c -> tagRepository.getAllTags())
                .map(tags -> filterTags(tags, tagType)).subscribeOn(EpSchedulers.io());
    }

    @Nullable
    public Tag get(long tagId) {
        return tagRepository.getTag(tagId);
    }

    private List<Tag> filterTags(List<Tag> tags, int tagType) {
        // Any type of zero or below returns the store's list itself unfiltered; getByType(2)
        // instead keeps only tags whose type equals 2.
        if (tagType <= 0) {
            return tags;
        }
        List<Tag> list = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag.type == tagType) {
                list.add(tag);
            }
        }
        return list;
    }
}
