// Stand-in for the maker's APM SDK (com.bytedance.apm.insight), which no registry serves: the ids the APM asks the app
// for when it builds a report.
package com.bytedance.apm.insight;

public interface IDynamicParams {
    String getSsid();

    String getDid();

    String getAbSdkVersion();

    String getUserId();

    String getUserUniqueID();
}
