/*
 * Dagger module that supplies a new empty User, kept once per UserScope component.
 */
package cn.lorriren.domain.user.di;

import cn.lorriren.domain.user.model.User;

import dagger.Module;
import dagger.Provides;

@Module
public class UserModule {

    @Provides
    @UserScope
    User provideUser() {
        return new User();
    }
}
