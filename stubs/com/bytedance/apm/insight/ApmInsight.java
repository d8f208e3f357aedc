// Stand-in for the maker's APM SDK (com.bytedance.apm.insight), which no registry serves: would start the performance
// monitors and report to the maker's server. Neither is rebuilt here; the local records are kept by the agents
// (ActivityAgent, ClickAgent) and crash records by com.apm.insight.MonitorCrash.
package com.bytedance.apm.insight;

import android.content.Context;

public class ApmInsight {
    private static final ApmInsight sInstance = new ApmInsight();

    public static ApmInsight getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public void start(ApmInsightInitConfig config) {
    }
}
