/*
 * Keeps a process-wide list of observers and tells each of them whether a share succeeded.
 * getInstance creates the single instance lazily on first call.
 */
package com.ss.android.evvidex.common.view.share;

import java.util.ArrayList;
import java.util.List;

public class ShareResultSubject {
    private List<ShareResultOberver> list;
    public static ShareResultSubject mShareResultSubject;

    public ShareResultSubject() {
        list = new ArrayList<>();
    }

    public static ShareResultSubject getInstance() {
        if (mShareResultSubject == null) {
            mShareResultSubject = new ShareResultSubject();
        }
        return mShareResultSubject;
    }

    public void attach(ShareResultOberver shareResult) {
        if (list == null)
            return;
        list.add(shareResult);
    }

    public void detach(ShareResultOberver shareResult) {
        if (list == null)
            return;
        list.remove(shareResult);
    }

    /**
     * Observers are called in the order they were attached. One attached twice is called twice,
     * and detach removes only one occurrence.
     */
    public void nodifyObservers(boolean isSucess) {
        if (list != null && list.size() > 0) {
            for (ShareResultOberver shareResult : list) {
                shareResult.onShareResult(isSucess);
            }
        }
    }

    public interface ShareResultOberver {
        void onShareResult(boolean isSuccess);
    }
}
