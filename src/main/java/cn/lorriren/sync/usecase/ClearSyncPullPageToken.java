/*
 * Clears the stored assets page token by writing an empty string through the injected user state
 * repository.
 */
package cn.lorriren.sync.usecase;

import cn.lorriren.sync.repository.UserStateRepository;

import javax.inject.Inject;

public class ClearSyncPullPageToken {
    private UserStateRepository userStateRepository;

    @Inject
    public ClearSyncPullPageToken(UserStateRepository userStateRepository) {
        this.userStateRepository = userStateRepository;
    }

    public void clear() {
        userStateRepository.setAssetsPageToken("");
    }

}
