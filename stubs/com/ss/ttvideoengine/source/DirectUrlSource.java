// Stand-in for the maker's TTVideoEngine direct-URL source (video player SDK, served by no
// registry): a video id with the URLs (and their cache keys) to play it from.
package com.ss.ttvideoengine.source;

import com.ss.ttvideoengine.strategy.source.StrategySource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectUrlSource implements StrategySource {
    private final String vid;
    private final List<UrlItem> items;

    private DirectUrlSource(String vid, List<UrlItem> items) {
        this.vid = vid;
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public String vid() {
        return vid;
    }

    @Override
    public List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (UrlItem item : items) {
            if (item.url != null && !item.url.isEmpty()) {
                urls.add(item.url);
            }
        }
        return urls;
    }

    public static class UrlItem {
        final String url;
        final String cacheKey;

        UrlItem(String url, String cacheKey) {
            this.url = url;
            this.cacheKey = cacheKey;
        }

        public static class Builder {
            private String url;
            private String cacheKey;

            public Builder setUrl(String url) {
                this.url = url;
                return this;
            }

            public Builder setCacheKey(String cacheKey) {
                this.cacheKey = cacheKey;
                return this;
            }

            public UrlItem build() {
                return new UrlItem(url, cacheKey);
            }
        }
    }

    public static class Builder {
        private String vid;
        private final List<UrlItem> items = new ArrayList<>();

        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        public Builder addItem(UrlItem item) {
            if (item != null) {
                items.add(item);
            }
            return this;
        }

        public DirectUrlSource build() {
            return new DirectUrlSource(vid, items);
        }
    }
}
