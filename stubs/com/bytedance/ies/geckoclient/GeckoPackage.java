// Stand-in for the maker's Gecko package as the app names it when it registers a channel
// (resource update service, served by no registry); the model's GeckoPackage is the full one.
package com.bytedance.ies.geckoclient;

public class GeckoPackage extends com.bytedance.ies.geckoclient.model.GeckoPackage {
    public GeckoPackage(String channel) {
        super(channel);
    }
}
