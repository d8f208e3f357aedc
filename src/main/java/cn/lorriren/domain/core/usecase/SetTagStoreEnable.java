/*
 * Switches the TagStore on or off by forwarding the flag to setEnable.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.TagStore;

import javax.inject.Inject;

public class SetTagStoreEnable {
    private TagStore tagStore;

    @Inject
    public SetTagStoreEnable(TagStore tagStore) {
        this.tagStore = tagStore;
    }

    public void set(boolean enable) {
        tagStore.setEnable(enable);
    }
}
