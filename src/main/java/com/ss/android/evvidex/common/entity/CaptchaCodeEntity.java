/*
 * Response carrying a captcha id string and a Base64 captcha string alongside BaseEntity's fields.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class CaptchaCodeEntity extends BaseEntity implements Serializable {

    public String captchaId;

    public String captchaBase64;
}
