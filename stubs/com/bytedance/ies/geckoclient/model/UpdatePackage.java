// Stand-in for the maker's Gecko update description (resource update service, served by no
// registry): a newer version the server offers for a channel.
package com.bytedance.ies.geckoclient.model;

public class UpdatePackage {
    private final String channel;
    private final int version;

    public UpdatePackage(String channel, int version) {
        this.channel = channel;
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public int getVersion() {
        return version;
    }
}
