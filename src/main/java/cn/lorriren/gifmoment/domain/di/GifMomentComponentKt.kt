/*
 * Exposes the global component to Java as GifMomentComponentKt.gifMomentComponent().
 */
@file:JvmName("GifMomentComponentKt")

package cn.lorriren.gifmoment.domain.di

fun gifMomentComponent(): GifMomentComponent = GifMomentComponent.instance
