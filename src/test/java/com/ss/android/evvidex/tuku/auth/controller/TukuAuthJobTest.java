package com.ss.android.evvidex.tuku.auth.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Licensing photos to the gallery: from the introduction the signed-in user goes on to the agreement, fills in name,
 * passport, phone and the SMS code the server sent, and signs. The server's contract service refuses here (no
 * contracts are signed on this machine): the page shows the server's message and stays, and no next step opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TukuAuthJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void signingTheAgreementReportsTheRefusal() throws Exception {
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
        ((EditText) agreement.findViewById(R.id.user_id_number)).setText("E12345678");
        ((EditText) agreement.findViewById(R.id.user_phone_number)).setText(phone);
        agreement.findViewById(R.id.btn_send_code).performClick();
        TestApp.await("the SMS code", () -> TestApp.server().smsCode(phone) != null);
        ((EditText) agreement.findViewById(R.id.phone_captcha)).setText(TestApp.server().smsCode(phone));
        agreement.findViewById(R.id.user_agreement).performClick();
        agreement.findViewById(R.id.submit_btn).performClick();

        TestApp.await("the server's answer", () -> ShadowToast.showedToast("该服务暂不可用"));
        assertEquals(false, agreement.isFinishing());
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }
}
