/*
 * Holds static image-loading settings and an optional domain hook; replace passes non-empty
 * strings through DOMAIN and returns others unchanged.
 */
package com.ss.android.glide;

import android.text.TextUtils;

public class GlideConfig {

  public static int IMAGE_LOG_LEVEL = 2;
  public static boolean IS_DEBUG = false;
  public static boolean OPEN_STETHO= false;
  public static IGlideDomain DOMAIN;

  public static String replace(String paramString) {
    if((DOMAIN != null) && (!TextUtils.isEmpty(paramString))) {
      return DOMAIN.replaceDomain(paramString);
    }
    return paramString;
  }

}
