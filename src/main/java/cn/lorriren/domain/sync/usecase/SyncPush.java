/*
 * Uploads locally recorded changes to the remote side in batches fetched with a limit of 100. Each
 * batch is deleted locally after it is pushed, and this repeats until the change repository
 * reports no items. Push runs before delete, so a batch is never removed before the remote call
 * returns.
 */
package cn.lorriren.domain.sync.usecase;

import cn.lorriren.domain.core.entity.Change;
import cn.lorriren.domain.core.repository.ChangeRepository;
import cn.lorriren.domain.sync.repository.RemoteChangeRepository;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncPush {
    private final ChangeRepository changeRepository;
    private final RemoteChangeRepository remoteChangeRepository;

    @Inject
    public SyncPush(ChangeRepository changeRepository,
                    RemoteChangeRepository remoteChangeRepository) {
        this.changeRepository = changeRepository;
        this.remoteChangeRepository = remoteChangeRepository;
    }

    /**
     * Synchronized so concurrent callers on the shared instance cannot pick and push the same
     * batch twice.
     */
    public synchronized void pushAll() {
        pushAllChanges();
    }

    private void pushAllChanges() {
        while (hasChange()) {
            List<Change> changes = pickChanges();
            push(changes);
            deleteDone(changes);
        }
    }

    private boolean hasChange() {
        return changeRepository.hasItem();
    }

    private List<Change> pickChanges() {
        return changeRepository.getChanges(100);
    }

    private void push(List<Change> changes) {
        remoteChangeRepository.push(changes);
    }

    private void deleteDone(List<Change> changes) {
        changeRepository.delete(changes);
    }
}
