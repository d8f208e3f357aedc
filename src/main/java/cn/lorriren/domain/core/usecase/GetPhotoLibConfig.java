/*
 * Answers whether an item should appear in the photo library: it looks up a whitelist entry in
 * ConfigStore by key and returns true only when the entry exists and isShowInLib is set.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.PhotoLibWhiteList;
import cn.lorriren.domain.core.model.ConfigStore;

import javax.inject.Inject;

public class GetPhotoLibConfig {
    private final ConfigStore configStore;

    @Inject
    public GetPhotoLibConfig(ConfigStore configStore) {
        this.configStore = configStore;
    }

    public boolean get(String fastId) {
        // The fast id is passed as given, with no case change, so the key must match the stored
        // form exactly.
        PhotoLibWhiteList photoLibWhiteList = this.configStore.getShowInLib(fastId);
        return photoLibWhiteList != null && photoLibWhiteList.isShowInLib();
    }

    public boolean get(long uid) {
        // A numeric uid is turned into its decimal string, so 42 looks up "42".
        PhotoLibWhiteList photoLibWhiteList = this.configStore.getShowInLib(String.valueOf(uid));
        return photoLibWhiteList != null && photoLibWhiteList.isShowInLib();
    }
}
