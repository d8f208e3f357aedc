package com.ss.android.evvidex.common.dialog.controller;

import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * Holds the listener of the dialog a page shows last, and finds it again after the page is
 * recreated: the listener's class name goes into the saved state, and on restore the page itself,
 * or the page's field holding a listener of that class, is taken as the listener.
 */
public class DialogListenerHolder {

    private static final String KEY_DIALOG_LISTENER = "key_dialog_listener";

    private BaseDialogFragment.BaseDialogListener mDialogListener;
    private String mDialogListenerKey;

    public void setDialogListener(BaseDialogFragment.BaseDialogListener listener) {
        mDialogListener = listener;
    }

    public BaseDialogFragment.BaseDialogListener getDialogListener() {
        return mDialogListener;
    }

    public void saveDialogListenerKey(Bundle outState) {
        if (outState != null && mDialogListener != null) {
            outState.putString(KEY_DIALOG_LISTENER, mDialogListener.getClass().getName());
        }
    }

    /**
     * Reads the key written by saveDialogListenerKey; a null state (first creation) reads none.
     */
    public void readDialogListenerKey(Bundle savedState) {
        mDialogListenerKey = savedState == null ? null : savedState.getString(KEY_DIALOG_LISTENER);
    }

    public void restoreDialogListener(Object host) {
        if (mDialogListenerKey == null || host == null) {
            return;
        }
        if (host instanceof BaseDialogFragment.BaseDialogListener && host.getClass().getName().equals(mDialogListenerKey)) {
            mDialogListener = (BaseDialogFragment.BaseDialogListener) host;
            return;
        }
        for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                try {
                    field.setAccessible(true);
                    Object value = field.get(host);
                    if (value instanceof BaseDialogFragment.BaseDialogListener
                            && value.getClass().getName().equals(mDialogListenerKey)) {
                        mDialogListener = (BaseDialogFragment.BaseDialogListener) value;
                        return;
                    }
                } catch (Throwable ignored) {
                    // A field that can't be read can't hold the listener either.
                }
            }
        }
    }
}
