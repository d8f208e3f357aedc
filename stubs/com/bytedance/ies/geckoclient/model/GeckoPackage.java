// Stand-in for the maker's Gecko resource-package client (resource update service, served by no
// registry): one resource channel and where its files stand.
package com.bytedance.ies.geckoclient.model;

public class GeckoPackage {
    private final String channel;
    private String dir;

    public GeckoPackage(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

}
