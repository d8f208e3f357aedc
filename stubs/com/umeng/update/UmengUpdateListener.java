// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: told the outcome of an update
// check (status 0: an update was found, with its details).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
