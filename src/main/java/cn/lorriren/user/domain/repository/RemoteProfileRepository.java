/*
 * Abstracts fetching a Profile remotely; implementations signal failure by throwing EPError.
 */
package cn.lorriren.user.domain.repository;

import cn.lorriren.user.domain.entity.Profile;
import cn.lorriren.utils.exception.EPError;

public interface RemoteProfileRepository {

    Profile getProfile() throws EPError;
}
