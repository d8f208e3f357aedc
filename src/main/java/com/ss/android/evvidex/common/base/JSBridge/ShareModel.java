/*
 * Six string fields for share data, each starting as an empty string.
 */
package com.ss.android.evvidex.common.base.JSBridge;

public class ShareModel {

    public String link = "";

    public String url = "";

    public String title = "";

    public String content = "";

    public String image_url = "";

    public String platform = "";

}
