package com.ss.android.evvidex.feed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.LoginData;
import com.ss.android.evvidex.account.model.AccountHttpAgent;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.PicBlogEntity;
import com.ss.android.evvidex.common.app.EvviDexHeaderHelper;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.ContributionModel;
import com.ss.android.evvidex.mine.model.UserHttpAgent;
import com.ss.android.evvidex.publish.model.ImageUploadResultModel;
import com.ss.android.evvidex.publish.model.CreateBlogResultModel;
import com.ss.android.evvidex.publish.model.PublishHttpAgent;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;
import com.ss.android.evvidex.topic.model.EmptyResult;
import com.ss.android.evvidex.topic.model.TagHttpAgent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import kotlin.Pair;
import platform.http.HttpAgent;
import platform.http.HttpMethod;
import platform.http.directhandler.JsonResponseDirectHandler;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.FailedResult;
import platform.http.result.IResult;

/** What the feed, search, topic and circle job tests share: a user and posts made through the app's own requests. */
public final class FeedData {
    private FeedData() {
    }

    /** Runs the main looper until the condition holds (the app's answers come from OkHttp's threads). */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        TestApp.idle();
    }

    /** Waits until the screen shows the text; on timeout says what it shows. */
    public static void awaitText(View root, String text) {
        try {
            await("\"" + text + "\"", () -> shows(root, text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + texts(root, new ArrayList<>()), e);
        }
    }

    /** Swipes the list under root down, as a user does, until the text shows (cards above it may come first). */
    public static void scrollTo(View root, String text) {
        androidx.recyclerview.widget.RecyclerView list = list(root);
        try {
            await("\"" + text + "\"", () -> {
                if (shows(root, text)) return true;
                if (list != null) list.scrollBy(0, 150);
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + texts(root, new ArrayList<>()), e);
        }
    }

    static androidx.recyclerview.widget.RecyclerView list(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView in = list(((ViewGroup) v).getChildAt(i));
                if (in != null) return in;
            }
        }
        return null;
    }

    private static List<String> texts(View v, List<String> out) {
        if (v == null || !v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Logs in with this phone and the SMS code the server sent it, as the log-in screen does; returns the user id. */
    public static String logIn(String phone) {
        AtomicReference<Object> sent = new AtomicReference<>();
        AccountHttpAgent.postCaptchaSms(phone, "login", new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                sent.set(true);
            }

            @Override
            public void failed(FailedResult r) {
                sent.set(r);
            }
        });
        await("SMS", () -> sent.get() != null);
        AtomicReference<Object> login = new AtomicReference<>();
        ThirdPartLoginHttpAgent.loginWithDynamicPasswrod(phone, TestApp.server().smsCode(phone), new JsonResponseHandler<LoginData>() {
            @Override
            public void success(LoginData data) {
                AccountManager.instance().modifyAccount(data);
                login.set(data);
            }

            @Override
            public void failed(FailedResult r) {
                login.set(r);
            }
        });
        await("log-in", () -> login.get() != null);
        if (!(login.get() instanceof LoginData)) throw new AssertionError("log-in failed: " + login.get());
        return AccountManager.instance().getUserId();
    }

    /** Uploads a small picture as the publish screen does; returns the server's image id. */
    public static String upload() throws Exception {
        File f = File.createTempFile("g2img", ".png");
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, 0x3388ff);
        ImageIO.write(img, "png", f);
        return upload(f);
    }

    /** Uploads that picture file as the publish screen does; returns the server's image id. */
    public static String upload(File f) throws Exception {
        Map<String, File> files = new HashMap<>();
        files.put("photoupload", f);
        Pair<ImageUploadResultModel, IResult> r = HttpAgent.executeDirectly(Urls.TC_USER_POST_IMAGES, HttpMethod.POST,
                EvviDexHeaderHelper.INSTANCE.headers(), null, null, new HashMap<>(), files,
                new JsonResponseDirectHandler<ImageUploadResultModel>() {
                });
        if (r.getFirst() == null) throw new AssertionError("upload failed: " + r.getSecond());
        return r.getFirst().image.webImageId;
    }

    /** Publishes a picture post of the logged-in user as the publish screen sends it; returns the server's answer. */
    public static CreateBlogResultModel publish(String title, String... tags) throws Exception {
        PicBlogEntity blog = new PicBlogEntity();
        blog.title = title;
        blog.description = title + " content";
        blog.tags = new ArrayList<>(Arrays.asList(tags));
        PhotoUpImageItem photo = new PhotoUpImageItem();
        photo.setFileUploadId(upload());
        List<PhotoUpImageItem> photos = new ArrayList<>(Collections.singletonList(photo));
        AtomicReference<Object> out = new AtomicReference<>();
        PublishHttpAgent.postPublishPicBlog(AccountManager.instance().getUserId(), blog, photos, "0",
                new JsonResponseHandler<CreateBlogResultModel>() {
                    @Override
                    public void success(CreateBlogResultModel data) {
                        out.set(data);
                    }

                    @Override
                    public void failed(FailedResult r) {
                        out.set(r);
                    }
                });
        await("publish", () -> out.get() != null);
        if (!(out.get() instanceof CreateBlogResultModel)) throw new AssertionError("publish failed: " + out.get());
        return (CreateBlogResultModel) out.get();
    }

    /** Follows that user as the follow button sends it. */
    public static void follow(String userId) {
        AtomicReference<Object> out = new AtomicReference<>();
        UserHttpAgent.updateUserFollowState(true, userId, new JsonResponseHandler<ContributionModel>() {
            @Override
            public void success(ContributionModel data) {
                out.set(data);
            }

            @Override
            public void failed(FailedResult r) {
                out.set(r);
            }
        });
        await("follow", () -> out.get() != null);
        if (!(out.get() instanceof ContributionModel)) throw new AssertionError("follow failed: " + out.get());
    }

    /** Joins the circle (tag) of the first tag of that published post, as its join button sends it; returns the tag id. */
    public static int join(CreateBlogResultModel published) {
        int tagId = published.post_list.get(0).entry.getAsJsonObject().getAsJsonArray("tags").get(0).getAsJsonObject().get("tag_id").getAsInt();
        AtomicReference<Object> out = new AtomicReference<>();
        TagHttpAgent.followTopic(tagId, true, new JsonResponseHandler<EmptyResult>() {
            @Override
            public void success(EmptyResult data) {
                out.set(data);
            }

            @Override
            public void failed(FailedResult r) {
                out.set(r);
            }
        }, null);
        await("join", () -> out.get() != null);
        if (!(out.get() instanceof EmptyResult)) throw new AssertionError("join failed: " + out.get());
        return tagId;
    }

    /** Whether the recommended feed, as the app asks for it (its first 100), holds the post. */
    public static boolean feedHas(String postId) {
        com.ss.android.evvidex.common.model.entity.FeedListResult[] out = new com.ss.android.evvidex.common.model.entity.FeedListResult[1];
        Map<String, String> params = new HashMap<>();
        params.put("count", "100");
        HttpAgent.get(Urls.TC_ACTIVITY_GET_RECOMMEND, params, new JsonResponseHandler<com.ss.android.evvidex.common.model.entity.FeedListResult>() {
            @Override
            public void success(com.ss.android.evvidex.common.model.entity.FeedListResult r) {
                out[0] = r;
            }
        });
        await("the feed", () -> out[0] != null);
        return out[0].feedList.stream().anyMatch(c -> c.entry != null && c.entry.toString().contains("\"post_id\":" + postId));
    }

    /** The id of the post a publish made. */
    public static String postId(CreateBlogResultModel published) {
        com.ss.android.evvidex.common.model.bean.ModelKt.fromType(published.post_list.get(0));
        return published.post_list.get(0).postCard.post_id;
    }

    /** Taps the shown text as a user does: the nearest view holding it that answers clicks. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no shown text " + text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestApp.idle();
    }

    /** The view of the first fragment of that type in the screen (at any depth), or null. */
    public static View fragmentView(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
            View in = f.isAdded() ? fragmentView(f.getChildFragmentManager(), type) : null;
            if (in != null) return in;
        }
        return null;
    }

    /** The list row (the child of a RecyclerView) that shows the text. */
    public static View rowWith(View root, String text) {
        View v = find(root, text);
        while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("no list row shows " + text);
        return v;
    }

    private static View find(View v, String text) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first shown image under v that has its picture, or null. */
    public static android.widget.ImageView loaded(View v) {
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null && v.isShown()) return (android.widget.ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ImageView in = loaded(((ViewGroup) v).getChildAt(i));
                if (in != null) return in;
            }
        }
        return null;
    }

    /** Whether some shown text under this view contains the text. */
    public static boolean shows(View v, String text) {
        return find(v, text) != null;
    }
}
