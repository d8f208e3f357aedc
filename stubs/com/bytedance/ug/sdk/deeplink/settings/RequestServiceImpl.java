// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// fetches the deep-link settings. The maker's settings server can't be had, so every request answers
// unsuccessful and the settings keep their defaults.
package com.bytedance.ug.sdk.deeplink.settings;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;

class RequestServiceImpl implements RequestService {
    @Override
    public Response request() {
        return new Response();
    }
}
