/*
 * Switches the injected CvMgr on or off: set(true) calls start and set(false) calls stop.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvMgr;
import cn.lorriren.domain.people.entity.PeopleMgr;

import javax.inject.Inject;

public class SetCvEnable {

    private CvMgr cvMgr;
    private PeopleMgr peopleMgr;

    @Inject
    public SetCvEnable(CvMgr cvMgr, PeopleMgr peopleMgr) {
        this.cvMgr = cvMgr;
        this.peopleMgr = peopleMgr;
    }

    /**
     * Nothing tracks the current state, so calling it twice with the same value reaches CvMgr
     * twice.
     */
    public void set(boolean enable) {
        if (enable) {
            cvMgr.start();
        } else {
            cvMgr.stop();
        }
    }

}
