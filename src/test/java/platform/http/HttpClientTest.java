package platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import platform.http.responsehandler.ErrNoInterceptor;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.http.result.IResult;
import platform.http.result.JsonParseFailedResult;
import platform.http.result.StatusCodeFailedResult;
import platform.nanoinject.NanoInject;

/** Requests to a loopback server, answered through the app's own JSON response handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    public static class Item {
        String name;
    }

    public static class ItemHandler extends JsonResponseHandler<Item> {
        Item data;
        FailedResult failure;
        boolean ended;

        @Override
        public void success(Item data) {
            this.data = data;
        }

        @Override
        public void failed(FailedResult result) {
            failure = result;
        }

        @Override
        public void end(IResult result) {
            ended = true;
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        NanoInject.init(new NanoInject.Builder()
                .bindInstance(Application.class, RuntimeEnvironment.getApplication())
                .bindInstance(Gson.class, new Gson())
                .bindInstance(TimeoutFix.class, TimeoutFix.DEFAULT)
                .bindInstance(ErrNoInterceptor.class, result -> result.errNo == 13));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ItemHandler get(MockResponse response) throws Exception {
        server.enqueue(response);
        ItemHandler handler = new ItemHandler();
        HttpAgent.get(server.url("/item").toString(), null, handler);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!handler.ended && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer delivered", handler.ended);
        return handler;
    }

    @Test
    public void goodAnswerIsParsed() throws Exception {
        ItemHandler h = get(new MockResponse().setBody("{\"result\":\"SUCCESS\",\"name\":\"lake\"}"));
        assertNull(h.failure);
        assertEquals("lake", h.data.name);
        assertEquals("/item", server.takeRequest().getRequestUrl().encodedPath());
    }

    @Test
    public void failures() throws Exception {
        ItemHandler h = get(new MockResponse().setBody("{\"result\":\"FAIL\",\"code\":1001,\"message\":\"no such post\"}"));
        ErrNoFailedResult errNo = (ErrNoFailedResult) h.failure;
        assertEquals(1001, errNo.errNo);
        assertEquals("no such post", errNo.errMsg);
        assertEquals("no such post", ShadowToast.getTextOfLatestToast());

        h = get(new MockResponse().setResponseCode(503));
        assertEquals(503, ((StatusCodeFailedResult) h.failure).code);

        h = get(new MockResponse().setBody("{\"result\": SUCC"));
        assertTrue(h.failure instanceof JsonParseFailedResult);
        assertNull(h.data);
    }

    /** Faults caught: an error without a message toasts no text (or the wrong one); one the injected interceptor consumes is still toasted. */
    @Test
    public void anErrorWithoutMessageAndOneTheInterceptorConsumes() throws Exception {
        ItemHandler h = get(new MockResponse().setBody("{\"result\":\"FAIL\",\"code\":500}"));
        assertEquals(500, ((ErrNoFailedResult) h.failure).errNo);
        assertEquals("系统错误500", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        h = get(new MockResponse().setBody("{\"result\":\"FAIL\",\"code\":13,\"message\":\"维护中\"}"));
        assertEquals(13, ((ErrNoFailedResult) h.failure).errNo);
        assertTrue(h.failure.isHandled());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
