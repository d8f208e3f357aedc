/*
 * Hook that GlideConfig.replace calls to rewrite a non-empty string.
 */
package com.ss.android.glide;

/**
 * 域名替换接口
 */
public abstract interface IGlideDomain
{
  public abstract String replaceDomain(String paramString);
}
