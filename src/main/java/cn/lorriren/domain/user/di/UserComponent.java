/*
 * Dagger component that exposes a User built by UserModule under UserScope.
 */
package cn.lorriren.domain.user.di;

import cn.lorriren.domain.user.model.User;

import dagger.Component;

@Component(modules = UserModule.class)
@UserScope
public interface UserComponent {
    User getUser();
}
