/*
 * Sends a batch of change records to the remote side.
 */
package cn.lorriren.domain.sync.repository;

import cn.lorriren.domain.core.entity.Change;

import java.util.List;

public interface RemoteChangeRepository {

    void push(List<Change> changes);

}
