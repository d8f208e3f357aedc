package com.ss.android.evvidex.antcertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.antcertificate.model.CertificateShareStatusResultModel;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.equity.EquityHttpAgent;
import com.ss.android.evvidex.equity.TCCheckInDelegate;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;
import com.ss.android.evvidex.wallpaper.Posts;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.io.File;

import javax.imageio.ImageIO;

import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;

/**
 * Certificate: a user who checked in puts their work's picture on the notary's ledger; the share screen of its
 * certificate, opened as the app opens it for a picture of a post, draws the certificate card; the owner downloads
 * the formal certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Leaves nobody signed in for the tests that run after these in the same process. */
    @After
    public void signOut() {
        AccountManager.instance().clear();
    }

    @Test
    public void certificateOfAWorkOnTheLedgerIsDrawn() throws Exception {
        String userId = SignedIn.as("13900003701");
        String postId = Posts.picture("山间晨雾", 120, 80);
        checkIn(userId);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get(); // the picture screens ask for it so, from their own activity
        assertEquals(null, addToLedger(imageOf(postId)));

        AntCertificateUtils.INSTANCE.gotoCertificateShareActivity(host, postId, 0);
        Intent[] next = {null};
        TestApp.await("the certificate screen", () -> (next[0] = shadowOf(host).peekNextStartedActivity()) != null);
        assertEquals(userId, next[0].getStringExtra(CertificateShareActivity.KEY_CERTIFICATE_USER_ID));
        CertificateShareActivity screen = (CertificateShareActivity) TestApp.follow(host);
        ImageView card = screen.findViewById(R.id.certificate_share_content);
        TestApp.await("the certificate card", () -> card.getDrawable() != null);
        assertTrue("the card fills most of the screen", card.getDrawable().getIntrinsicHeight() > screen.getWindow().getDecorView().getHeight() / 2);
        boolean[] shared = {false}; // the owner's first look shares the card on its own. Fault caught: the card only saved on the phone
        TestApp.await("the card shared with the server", () -> {
            AntCertificateHttpAgent.getCertificateShareStatus(new JsonResponseHandler<CertificateShareStatusResultModel>() {
                @Override
                public void success(CertificateShareStatusResultModel data) {
                    shared[0] |= data.getHasShared();
                }
            });
            return shared[0];
        });
    }

    /**
     * certificate download: the owner of a work on the ledger picks 证书下载 and gets the notary's certificate as a picture
     * among the phone's pictures. Fault caught: the file written beside the folder the toast names.
     */
    @Test
    public void theOwnerDownloadsTheFormalCertificate() throws Exception {
        String userId = SignedIn.as("13900003704");
        String postId = Posts.picture("湖边的树", 120, 80);
        checkIn(userId);
        assertEquals(null, addToLedger(imageOf(postId)));
        PostCard[] post = {null};
        com.ss.android.evvidex.detail.model.DetailHttpAgent.getBlogDetailData(postId, new JsonResponseHandler<com.ss.android.evvidex.common.model.entity.BlogDetailResult>() {
            @Override
            public void success(com.ss.android.evvidex.common.model.entity.BlogDetailResult data) {
                post[0] = data.post;
            }
        });
        TestApp.await("the post", () -> post[0] != null);
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(userId, "test"));
        AntCertificateUtils.INSTANCE.downloadFormalCertificate(page, post[0], AntCertificateUtils.POST_NO_INDEX);
        File folder = new File(EvviDexMethod.getSystemCameraFileDirPermitImageFileDir());
        File[][] kept = {null};
        TestApp.await("the certificate in the phone's pictures", () -> { // a picture once it is written whole
            kept[0] = folder.listFiles((d, n) -> n.startsWith("certificate") && n.endsWith(".jpg"));
            try {
                return kept[0] != null && kept[0].length > 0 && ImageIO.read(kept[0][0]) != null;
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    /** Fault caught: the 作品存证 page built one tab only, so the works not yet on the ledger were never offered. */
    @Test
    public void theLedgerPageOffersTheWorksNotYetOnIt() throws Exception {
        SignedIn.as("13900003705");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab's functions", () -> UserSteps.find(root, "作品存证") != null);
        SignedIn.forgetStartedScreens();
        UserSteps.tap(root, "作品存证");
        View page = TestApp.follow(main).getWindow().getDecorView();
        TestApp.await("the ledger's tabs", () -> UserSteps.find(page, "已存证供稿") != null);
        assertNotNull(UserSteps.find(page, "未存证供稿"));
    }

    /** Fault caught: a picture put on the ledger without the check-in right, or someone else's picture. */
    @Test
    public void theLedgerTakesOnlyOwnPicturesWithTheCheckInRight() throws Exception {
        SignedIn.as("13900003702");
        String image = imageOf(Posts.picture("未签到", 60, 40));
        assertEquals("完成签到即可获得作品存证权限", addToLedger(image));
        checkIn(SignedIn.as("13900003703"));
        assertEquals("只能为自己的作品存证", addToLedger(image));
    }

    private static void checkIn(String me) {
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(me, "test"));
        Boolean[] ok = {null};
        TCCheckInDelegate.onCheckIn(page, "test", b -> { ok[0] = b; return null; });
        TestApp.await("the check-in", () -> ok[0] != null);
    }

    private static String imageOf(String postId) {
        String[] id = {null};
        com.ss.android.evvidex.detail.model.DetailHttpAgent.getBlogDetailData(postId, new JsonResponseHandler<com.ss.android.evvidex.common.model.entity.BlogDetailResult>() {
            @Override
            public void success(com.ss.android.evvidex.common.model.entity.BlogDetailResult data) {
                id[0] = ((com.ss.android.evvidex.common.entity.ImageEntity) data.post.getImages().get(0)).getImg_id();
            }
        });
        TestApp.await("the post", () -> id[0] != null);
        return id[0];
    }

    /** Null when the ledger takes the picture, else the server's reason. */
    private static String addToLedger(String imageId) {
        String[] got = {null};
        boolean[] done = {false};
        EquityHttpAgent.INSTANCE.imgAddLedger(imageId, new JsonResponseHandler<Object>() {
            @Override
            public void success(Object data) {
                done[0] = true;
            }

            @Override
            public void failed(FailedResult r) {
                r.setIsHandled(true);
                got[0] = r instanceof ErrNoFailedResult ? ((ErrNoFailedResult) r).errMsg : String.valueOf(r);
                done[0] = true;
            }
        });
        TestApp.await("the ledger's answer", () -> done[0]);
        return got[0];
    }
}
