// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the app's common
// parameters for crash reports. No report leaves the device, so none is asked for.
package com.bytedance.crash;

public interface ICommonParams {
}
