/*
 * Dagger scope annotation; a binding marked with it is kept once per UserComponent.
 */
package cn.lorriren.domain.user.di;

import javax.inject.Scope;

@Scope
public @interface UserScope {
}
