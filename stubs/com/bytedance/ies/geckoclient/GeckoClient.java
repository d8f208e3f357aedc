// Stand-in for the maker's Gecko client (resource-package update service, served by no registry).
// It keeps each registered channel's folder under the given directory and reports which are
// present locally; there is no update server to ask, so every check is reported as failed, on a
// worker thread, and then as done.
package com.bytedance.ies.geckoclient;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeckoClient {
    public interface OnCheckDoneListener {
        void onUpdateDone(boolean success);
    }

    private final String dir;
    private final List<com.bytedance.ies.geckoclient.model.GeckoPackage> packages;
    private final IGeckoListener listener;
    private OnCheckDoneListener checkDoneListener;

    private GeckoClient(Builder builder) {
        dir = builder.dir;
        packages = new ArrayList<>(builder.packages);
        listener = builder.listener;
        for (com.bytedance.ies.geckoclient.model.GeckoPackage p : packages) {
            p.setDir(new File(dir, p.getChannel()).getAbsolutePath());
        }
    }

    public static Builder with(Context context, String dir, String accessKey) {
        if (dir == null) {
            throw new IllegalArgumentException("gecko dir is null");
        }
        return new Builder(dir);
    }

    public void setOnCheckDoneListener(OnCheckDoneListener listener) {
        this.checkDoneListener = listener;
    }

    public void checkUpdate(String... channels) {
        final List<com.bytedance.ies.geckoclient.model.GeckoPackage> asked = new ArrayList<>();
        List<String> wanted = channels == null ? new ArrayList<>() : Arrays.asList(channels);
        for (com.bytedance.ies.geckoclient.model.GeckoPackage p : packages) {
            if (wanted.isEmpty() || wanted.contains(p.getChannel())) {
                asked.add(p);
            }
        }
        new Thread(() -> {
            if (listener != null) {
                List<com.bytedance.ies.geckoclient.model.GeckoPackage> local = new ArrayList<>();
                for (com.bytedance.ies.geckoclient.model.GeckoPackage p : packages) {
                    if (new File(p.getDir()).isDirectory()) {
                        local.add(p);
                    }
                }
                listener.onLocalInfoUpdate(local);
                listener.onCheckServerVersionFail(asked, new IOException("no resource update server"));
            }
            if (checkDoneListener != null) {
                checkDoneListener.onUpdateDone(false);
            }
        }, "GeckoClient").start();
    }

    public static class Builder {
        private final String dir;
        private final List<com.bytedance.ies.geckoclient.model.GeckoPackage> packages = new ArrayList<>();
        private IGeckoListener listener;

        Builder(String dir) {
            this.dir = dir;
        }

        public Builder setGeckoListener(IGeckoListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addGeckoPackage(GeckoPackage geckoPackage) {
            if (geckoPackage != null) {
                packages.add(geckoPackage);
            }
            return this;
        }

        public GeckoClient create() {
            new File(dir).mkdirs();
            return new GeckoClient(this);
        }
    }
}
