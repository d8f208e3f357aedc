package com.ss.android.evvidex.common.model;

import com.ss.android.evvidex.application.EvviDexApplication;

import java.io.Serializable;

/**
 * What a share carries to the share targets: title, text, link, images, the author's name and
 * the ids the share log needs.
 */
public class ShareInfoBean implements Serializable {
    private String type;
    private String title;
    private String content;
    private String targetUrl;
    private String mRemoteImg;
    private String mLocalImg;
    private String usrName;
    private String referer;
    private String position;
    private String post_id;
    private String tag_id;
    private String rqt_id;
    private String fristImageId;

    /** The app's own name, as the launcher shows it. */
    public String getAppName() {
        EvviDexApplication app = EvviDexApplication.instance();
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getmRemoteImg() {
        return mRemoteImg;
    }

    public void setmRemoteImg(String mRemoteImg) {
        this.mRemoteImg = mRemoteImg;
    }

    public String getmLocalImg() {
        return mLocalImg;
    }

    public void setmLocalImg(String mLocalImg) {
        this.mLocalImg = mLocalImg;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setRqt_id(String rqt_id) {
        this.rqt_id = rqt_id;
    }

    public void setFristImageId(String fristImageId) {
        this.fristImageId = fristImageId;
    }
}
