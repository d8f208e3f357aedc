/*
 * Fans one data object out to a fixed list of child presenters, binding them in array order and
 * unbinding them in the same order.
 */
package com.ss.android.ui;

public class SerialPresenter extends ViewPresenter {
    private final ViewPresenter[] mPresenters;

    public SerialPresenter(ViewPresenter... presenters) {
        mPresenters = presenters;
    }

    @Override
    public void bind(Object data) {
        // A null or empty child array makes both bind and unbind do nothing.
        if (mPresenters != null && mPresenters.length != 0) {
            for (int i = 0; i < mPresenters.length; i++) {
                passBind(mPresenters[i], data);
            }
        }
    }

    @Override
    public void unbind() {
        if (mPresenters != null && mPresenters.length != 0) {
            for (int i = 0; i < mPresenters.length; i++) {
                mPresenters[i].unbind();
            }
        }
    }
}
