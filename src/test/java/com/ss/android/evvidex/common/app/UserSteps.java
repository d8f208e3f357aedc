package com.ss.android.evvidex.common.app;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.publish.model.CreateBlogResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;

/** What g1's job tests share: a post made through the app's publish request, and a user's look and taps. */
public final class UserSteps {
    private UserSteps() {
    }

    /** Publishes a text post of the signed-in user, in the circle named (or none); returns the post id. */
    public static String textPost(String title, String content, String circle) {
        Map<String, String> post = new HashMap<>();
        post.put("title", title);
        post.put("content", content);
        post.put("type", "text");
        if (circle != null) post.put("tags[0]", circle);
        CreateBlogResultModel[] out = {null};
        HttpAgent.post(Urls.TC_USER_POST_POST, post, new JsonResponseHandler<CreateBlogResultModel>() {
            @Override
            public void success(CreateBlogResultModel m) {
                out[0] = m;
            }
        });
        TestApp.await("the post", () -> out[0] != null);
        com.ss.android.evvidex.common.model.bean.ModelKt.fromType(out[0].post_list.get(0));
        return out[0].post_list.get(0).postCard.post_id;
    }

    /** Waits until the screen is the post's page showing the post the server holds (author; article from its address). */
    public static void showsTextPost(android.app.Activity shown, String postId, String author) {
        assertTrue(shown.getClass().getName(), shown instanceof com.ss.android.evvidex.detail.controller.BlogDetailActivity);
        TestApp.await("the post's author", () -> texts(shown.getWindow().getDecorView()).contains(author));
        android.webkit.WebView article = shown.findViewById(com.ss.android.evvidex.R.id.topWebView);
        org.junit.Assert.assertEquals(TestApp.server().url() + "/a/" + postId,
                org.robolectric.Shadows.shadowOf(article).getLastLoadedUrl());
    }

    /**
     * The main screen's guide over the discover tab (shown once per install): if it shows before the awaited
     * screen state, the user taps "知道了" (the screen's dialogs wait for it).
     */
    public static void dismissNewTabGuide(android.app.Activity main, java.util.function.BooleanSupplier then) {
        View know = main.findViewById(com.ss.android.evvidex.R.id.new_tab_already_know);
        TestApp.await("the new-tab guide or what follows", () -> know.isShown() || then.getAsBoolean());
        if (know.isShown()) {
            know.performClick();
            TestApp.idle();
        }
    }

    /** Taps the shown view with this text (or the nearest parent that takes taps). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no \"" + text + "\" among " + texts(root), v != null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestApp.idle();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
