// Stand-in for the maker's videoshop controller monitor (video SDK, served by no registry);
// deprecated there, named only as a parameter type.
package com.ss.android.videoshop.api;

@Deprecated
public interface IVideoControllerMonitor {
}
