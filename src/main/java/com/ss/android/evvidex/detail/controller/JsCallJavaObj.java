/*
 * Declares a single callback taking an image URL and the current page's URL.
 */
package com.ss.android.evvidex.detail.controller;

public interface JsCallJavaObj {

    void showBigImg(String imgUrl, String currentUrl);
}
