package com.ss.android.evvidex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.TestingEnvManager;
import com.ss.android.evvidex.common.http.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * With the testing domain switched on and a testing server set, the endpoints that Urls builds go to
 * that server (this machine); switched off, they leave it.
 */
@RunWith(RobolectricTestRunner.class)
public class TestingEnvSwitchTest {
    private final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void appServer() {
        TestApp.server();
    }

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void endpointsUseTheTestingServer() throws Exception {
        String base = server.url("/").toString();
        TestingEnvManager.INSTANCE.setTestingServer(base);
        TestingEnvManager.INSTANCE.setTestingDomainEnable(true);

        String root = base.substring(0, base.length() - 1);
        assertEquals(root + "/publisher/edit/template", Urls.getPublishTemplateUrl());
        assertTrue(Urls.getFeedbackUrl("").startsWith(root + "/"));

        server.enqueue(new MockResponse().setBody("{}"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Urls.getV2Status()).build()).execute()) {
            assertEquals(200, response.code());
        }
        RecordedRequest request = server.takeRequest();
        assertEquals("/misc/point/v2/status", request.getPath());

        String alert = "https://i.alert-service.example/service/2/app_alert/"; // a host written into the code
        assertEquals(root + "/service/2/app_alert/", Urls.onTestingServer(alert));

        TestingEnvManager.INSTANCE.setTestingDomainEnable(false);
        assertFalse(Urls.getV2Status().startsWith(root));
        assertEquals(alert, Urls.onTestingServer(alert));
    }
}
