package com.ss.android.evvidex.tuku.auth.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Licensing photos to the gallery: from the introduction the signed-in user goes on to the agreement, fills in name,
 * passport, phone and the SMS code the server sent, and signs; the agreement closes and the contribution page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TukuAuthJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void signingTheAgreementOpensTheContributionPage() throws Exception {
        String phone = "13900004101";
        SignedIn.as(phone);
        AuthIntroductiontActivity intro = TestApp.open(AuthIntroductiontActivity.class,
                AuthIntroductiontActivity.makeIntent(RuntimeEnvironment.getApplication()));
        intro.findViewById(R.id.btn_continue).performClick();
        TestApp.idle();
        UserAuthAgreementActivity agreement = (UserAuthAgreementActivity) TestApp.follow(intro);

        agreement.findViewById(R.id.user_agreement_protocol_agree_container).performClick();
        ((EditText) agreement.findViewById(R.id.user_real_name)).setText("张小明");
        agreement.findViewById(R.id.ch2).performClick(); // passport
        EditText idNumber = agreement.findViewById(R.id.user_id_number);
        idNumber.requestFocus(); // typed into as a user does, the field focused
        idNumber.setText("E12345678");
        ((EditText) agreement.findViewById(R.id.user_phone_number)).setText(phone);
        agreement.findViewById(R.id.btn_send_code).performClick();
        TestApp.await("the SMS code", () -> TestApp.server().smsCode(phone) != null);
        ((EditText) agreement.findViewById(R.id.phone_captcha)).setText(TestApp.server().smsCode(phone));
        agreement.findViewById(R.id.user_agreement).performClick();
        agreement.findViewById(R.id.submit_btn).performClick();

        TestApp.await("the agreement signed", agreement::isFinishing);
        android.content.Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(com.ss.android.evvidex.common.app.WebViewActivity.class.getName(), next.getComponent().getClassName());
    }
}
