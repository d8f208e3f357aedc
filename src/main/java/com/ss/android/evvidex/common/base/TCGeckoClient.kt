package com.ss.android.evvidex.common.base

/**
 * The Gecko hot-update client of the React Native bundles goes by this name too; it is
 * TCReactNativeObject (checkUpdate, buildHotFixPath).
 */
typealias TCGeckoClient = TCReactNativeObject
