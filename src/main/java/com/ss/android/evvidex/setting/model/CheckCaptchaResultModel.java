package com.ss.android.evvidex.setting.model;

import java.io.Serializable;

/**
 * Answer to a captcha-checked phone rebind; success alone matters, the body is not read.
 */
public class CheckCaptchaResultModel implements Serializable {
}
