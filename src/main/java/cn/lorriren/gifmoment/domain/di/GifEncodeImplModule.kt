/*
 * Creates the Gifflen-backed encode repository once, on first access.
 */
package cn.lorriren.gifmoment.domain.di

import cn.lorriren.gifencodeimpl.GifEncodeRepoImplGifflen

class GifEncodeImplModule {
    val gifEncodeRepo: GifEncodeRepoImplGifflen by lazy { GifEncodeRepoImplGifflen() }
}
