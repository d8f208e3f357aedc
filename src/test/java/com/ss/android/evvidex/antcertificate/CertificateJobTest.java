package com.ss.android.evvidex.antcertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.wallpaper.Posts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Certificate: the share screen of a work's blockchain copyright certificate, opened as the app opens it for a
 * picture of a post; the notary service (ledger) refuses here, and the screen says so and draws no card.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void certificateScreenOfAWorkShowsTheServersRefusal() throws Exception {
        String userId = SignedIn.as("13900003701");
        String postId = Posts.picture("山间晨雾", 120, 80);

        // the picture screens ask for it so, from their own activity
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AntCertificateUtils.INSTANCE.gotoCertificateShareActivity(host, postId, 0);
        Intent[] next = {null};
        TestApp.await("the certificate screen", () -> (next[0] = shadowOf(host).peekNextStartedActivity()) != null);
        assertEquals(CertificateShareActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(userId, next[0].getStringExtra(CertificateShareActivity.KEY_CERTIFICATE_USER_ID));
        assertEquals("山间晨雾", next[0].getStringExtra(CertificateShareActivity.KEY_CERTIFICATE_POST_NAME));

        CertificateShareActivity screen = (CertificateShareActivity) TestApp.follow(host);
        TestApp.await("the refusal", () -> "该服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ImageView) screen.findViewById(R.id.certificate_share_content)).getDrawable());
    }
}
