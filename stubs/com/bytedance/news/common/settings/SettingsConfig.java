// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// what the SDK works with: the context, the service that fetches settings and the executor it fetches on.
package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.SettingsAbReportService;

import java.util.concurrent.Executor;

public class SettingsConfig {
    final Context context;
    final RequestService requestService;
    final Executor executor;
    final boolean isMainProcess;
    final SettingsAbReportService abReportService;

    private SettingsConfig(Builder b) {
        context = b.context;
        requestService = b.requestService;
        executor = b.executor;
        isMainProcess = b.isMainProcess;
        abReportService = b.abReportService;
    }

    public static class Builder {
        private Context context;
        private RequestService requestService;
        private Executor executor;
        private boolean isMainProcess = true;
        private SettingsAbReportService abReportService;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder requestService(RequestService requestService) {
            this.requestService = requestService;
            return this;
        }

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder isMainProcess(boolean isMainProcess) {
            this.isMainProcess = isMainProcess;
            return this;
        }

        public Builder setAbReportService(SettingsAbReportService service) {
            this.abReportService = service;
            return this;
        }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
