/*
 * Injectable use case that returns the current user's Profile by reading ProfileStore's static
 * state directly.
 */
package cn.lorriren.user.domain.usecase;

import androidx.annotation.NonNull;

import cn.lorriren.user.domain.entity.Profile;
import cn.lorriren.user.domain.entity.ProfileStore;

import javax.inject.Inject;

public class GetCurrentUser {

    @Inject
    public GetCurrentUser() {
    }

    @NonNull
    public Profile exec() {
        return ProfileStore.currentUser();
    }
}
