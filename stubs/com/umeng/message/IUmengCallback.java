// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves in a usable build: the result of
// turning push on or off.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
