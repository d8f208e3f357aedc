/*
 * Declares the remote side of sync: fetching a page of changes up to a limit, checking an email
 * against a modified time, and pushing local actions; every call can fail with EPError.
 */
package cn.lorriren.sync.repository;

import cn.lorriren.sync.entity.PullResult;
import cn.lorriren.sync.entity.PushResult;
import cn.lorriren.sync.entity.SyncAction;
import cn.lorriren.sync.entity.ValidateResult;
import cn.lorriren.utils.exception.EPError;

import java.util.List;

public interface RemoteChangeRepository {

    PullResult get(int limit, final String pageToken) throws EPError;

    ValidateResult validate(String email, long modifiedTime) throws EPError;

    PushResult push(List<SyncAction> actions) throws EPError;

}
