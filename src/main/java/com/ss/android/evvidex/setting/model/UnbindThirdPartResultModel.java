/*
 * Result of an unbind request: a code, message and result text, plus a redirect string that stays
 * empty when the key is absent from the JSON.
 */
package com.ss.android.evvidex.setting.model;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

@KeepClassAndMembers
public class UnbindThirdPartResultModel {
    public int code;
    public String message;
    public String result;
    public String redirect = "";
}
