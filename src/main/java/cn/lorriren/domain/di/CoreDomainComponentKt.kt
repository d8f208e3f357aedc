/*
 * Shortcut to the global component; it throws if `instance` is still unassigned.
 */
package cn.lorriren.domain.di

fun coreDomainComponent(): CoreDomainComponent {
    return CoreDomainComponent.instance
}
