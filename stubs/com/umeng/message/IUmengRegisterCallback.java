// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves in a usable build: the result of
// registering for push. The app's code is written against two SDK generations (onRegistered; onSuccess and
// onFailure), so each callback has an empty default and implementers override the ones they use.
package com.umeng.message;

public interface IUmengRegisterCallback {
    default void onRegistered(String registrationId) {
    }

    default void onSuccess(String deviceToken) {
    }

    default void onFailure(String errorCode, String errorMessage) {
    }
}
