// Stand-in for the maker's videoshop play entity (video SDK, served by no registry): what to
// play (a video id; audio only or not) and how, with a bundle for the layers.
package com.ss.android.videoshop.entity;

import android.os.Bundle;

import com.ss.android.videoshop.settings.PlaySettings;

public class PlayEntity {
    private int id;
    private String videoId;
    private boolean music;
    private boolean portrait;
    private boolean rotateToFullScreenEnable;
    private PlaySettings playSettings;
    private Bundle bundle;

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isMusic() {
        return music;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setRotateToFullScreenEnable(boolean enable) {
        this.rotateToFullScreenEnable = enable;
    }

    public PlaySettings getPlaySettings() {
        return playSettings;
    }

    public void setPlaySettings(PlaySettings playSettings) {
        this.playSettings = playSettings;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
