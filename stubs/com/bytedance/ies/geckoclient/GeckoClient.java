// Stand-in for the maker's Gecko client (resource-package update service, served by no registry).
// There is no update server: the packages it delivers stand in a folder of the project,
// stubs/gecko/<channel>/ (from the working directory, or under the folder the system property
// "gecko.packages" names). A check copies each asked channel found there into this client's folder
// (<dir>/<channel>/) and reports it downloaded and activated; a channel the folder lacks is
// reported failed. All on a worker thread, then done (successful when every channel came).
package com.bytedance.ies.geckoclient;

import android.content.Context;

import com.bytedance.ies.geckoclient.model.UpdatePackage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public class GeckoClient {
    public interface OnCheckDoneListener {
        void onUpdateDone(boolean success);
    }

    private static final int VERSION = 1;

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
            List<com.bytedance.ies.geckoclient.model.GeckoPackage> local = new ArrayList<>();
            for (com.bytedance.ies.geckoclient.model.GeckoPackage p : packages) {
                if (new File(p.getDir()).isDirectory()) {
                    local.add(p);
                }
            }
            if (listener != null) {
                listener.onLocalInfoUpdate(local);
            }
            List<com.bytedance.ies.geckoclient.model.GeckoPackage> found = new ArrayList<>();
            List<com.bytedance.ies.geckoclient.model.GeckoPackage> missing = new ArrayList<>();
            List<UpdatePackage> updates = new ArrayList<>();
            for (com.bytedance.ies.geckoclient.model.GeckoPackage p : asked) {
                if (source(p.getChannel()).isDirectory()) {
                    found.add(p);
                    updates.add(new UpdatePackage(p.getChannel(), VERSION));
                } else {
                    missing.add(p);
                }
            }
            if (listener != null && !found.isEmpty()) {
                listener.onCheckServerVersionSuccess(found, updates);
            }
            boolean success = missing.isEmpty();
            for (com.bytedance.ies.geckoclient.model.GeckoPackage p : found) {
                if (listener != null) {
                    listener.onStartDownload(p, false);
                }
                try {
                    copy(source(p.getChannel()).toPath(), new File(p.getDir()).toPath());
                    if (listener != null) {
                        listener.onDownloadPackageSuccess(VERSION, p);
                        listener.onActivatePackageSuccess(VERSION, p);
                    }
                } catch (IOException e) {
                    success = false;
                    if (listener != null) {
                        listener.onDownloadPackageFail(VERSION, p, e);
                    }
                }
            }
            if (listener != null && !missing.isEmpty()) {
                listener.onCheckServerVersionFail(missing, new IOException("no such resource package"));
            }
            if (checkDoneListener != null) {
                checkDoneListener.onUpdateDone(success);
            }
        }, "GeckoClient").start();
    }

    /** Where the project keeps the package of this channel. */
    private static File source(String channel) {
        return new File(System.getProperty("gecko.packages", "stubs/gecko"), channel);
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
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
