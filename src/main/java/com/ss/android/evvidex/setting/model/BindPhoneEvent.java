/*
 * Event object that carries a phone number in a public field, which defaults to an empty string.
 */
package com.ss.android.evvidex.setting.model;

public class BindPhoneEvent {
    public String phone = "";

    public BindPhoneEvent(String phone) {
        this.phone = phone;
    }
}
