/*
 * Response holding a captchaId and captchaBase64 string alongside the base fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class CaptchaCodeEntity extends BaseEntity implements Serializable {

    /** captcha */
    public String captchaId;

    public String captchaBase64;

}
