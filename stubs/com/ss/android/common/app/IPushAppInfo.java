// Stand-in for the maker's base-library IPushAppInfo (com.ss.android.common.app), which no registry serves:
// the app's identity handed to the push layer on registration (no push service is rebuilt, so it has no members).
package com.ss.android.common.app;

public interface IPushAppInfo {
}
