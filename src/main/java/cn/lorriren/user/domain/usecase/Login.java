/*
 * Logs a user in by handing the given ProfileToken to ProfileStore's static login; exec declares
 * EPError and adds no handling of its own.
 */
package cn.lorriren.user.domain.usecase;

import cn.lorriren.user.domain.entity.ProfileStore;
import cn.lorriren.user.domain.entity.ProfileToken;
import cn.lorriren.utils.exception.EPError;

import javax.inject.Inject;

public class Login {

    @Inject
    public Login() {
    }

    public void exec(ProfileToken token) throws EPError {
        ProfileStore.login(token);
    }
}
