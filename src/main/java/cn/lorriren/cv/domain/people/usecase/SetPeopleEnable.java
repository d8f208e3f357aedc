/*
 * Use case that passes an enable flag straight to the injected CvStore; it keeps no state beyond
 * that store reference.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;

import javax.inject.Inject;

public class SetPeopleEnable {
    private CvStore cvStore;

    @Inject
    public SetPeopleEnable(CvStore cvStore) {
        this.cvStore = cvStore;
    }

    public void set(boolean enable) {
        cvStore.setEnable(enable);
    }
}
