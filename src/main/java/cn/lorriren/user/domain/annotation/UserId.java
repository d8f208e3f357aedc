/*
 * Empty marker annotation; with no @Retention it is not visible through runtime reflection.
 */
package cn.lorriren.user.domain.annotation;

public @interface UserId {
}
