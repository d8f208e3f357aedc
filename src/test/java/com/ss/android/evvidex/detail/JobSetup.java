package com.ss.android.evvidex.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.LoginData;
import com.ss.android.evvidex.account.login.LoginState;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.publish.model.CreateBlogResultModel;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;

/** What the detail job tests share: a user logged in through the app's own requests, and posts made through them. */
public final class JobSetup {
    private JobSetup() {
    }

    /** Runs the main thread (and waits for the server's answers) until the condition holds, at most 10 s. */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestApp.idle();
    }

    /** Logs in by phone and the SMS code the server sent, as the log-in screen's requests do. */
    static LoginData logIn(String phone) {
        ThirdPartLoginHttpAgent.requestDynamicPassword(phone, new JsonResponseHandler<Object>() {
            @Override
            public void success(Object o) {
            }
        });
        await("SMS code", () -> TestApp.server().smsCode(phone) != null);
        LoginData[] data = new LoginData[1];
        ThirdPartLoginHttpAgent.loginWithDynamicPasswrod(phone, TestApp.server().smsCode(phone), new JsonResponseHandler<LoginData>() {
            @Override
            public void success(LoginData d) {
                d.setLoginType("cellphone");
                LoginState.Companion.getInstance().loginSuccess(null, d, null);
                data[0] = d;
            }
        });
        await("log-in", () -> data[0] != null);
        return data[0];
    }

    /** Publishes a post with these fields (title, content, type, images[i][img_id], tags[i]) as the publish screen does. */
    static String publish(Map<String, String> fields) {
        CreateBlogResultModel[] out = new CreateBlogResultModel[1];
        HttpAgent.post(Urls.TC_USER_POST_POST, new HashMap<>(fields), new JsonResponseHandler<CreateBlogResultModel>() {
            @Override
            public void success(CreateBlogResultModel m) {
                out[0] = m;
            }
        });
        await("publish", () -> out[0] != null);
        com.ss.android.evvidex.common.model.bean.ModelKt.fromType(out[0].post_list.get(0));
        return out[0].post_list.get(0).postCard.post_id;
    }

    /** A picture post by a user of that phone (logged in here); returns its id. */
    static String picturePost(String phone, String title, String content) throws Exception {
        logIn(phone);
        Map<String, String> f = new HashMap<>();
        f.put("title", title);
        f.put("content", content);
        f.put("type", "multi-photo");
        f.put("images[0][img_id]", FeedData.upload());
        return publish(f);
    }

    /** Taps the shown view with this text (or the nearest parent that takes taps). */
    public static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" among " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestApp.idle();
    }

    /** Opens a post's detail page as the user page and the collections open it. */
    public static com.ss.android.evvidex.detail.controller.BlogDetailActivity openPost(String postId) {
        android.content.Intent intent = com.ss.android.evvidex.detail.controller.BlogDetailActivity.markIntent(
                org.robolectric.RuntimeEnvironment.getApplication(),
                com.ss.android.evvidex.common.app.PageReferKt.newRefer("mine", "", null, ""), postId, null);
        return TestApp.open(com.ss.android.evvidex.detail.controller.BlogDetailActivity.class, intent);
    }

    /** Taps the view with this id in whichever shown dialog (of the screen or its pages) holds it. */
    static void clickInDialog(androidx.fragment.app.FragmentActivity a, int id) {
        for (View root : dialogs(a)) {
            if (root.findViewById(id) != null) {
                root.findViewById(id).performClick();
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows view " + a.getResources().getResourceEntryName(id));
    }

    /** The window of each shown dialog gets the focus, as the system gives it to a dialog that opens. */
    public static void focusDialogs(androidx.fragment.app.FragmentActivity a) {
        for (View root : dialogs(a)) root.getRootView().dispatchWindowFocusChanged(true);
        TestApp.idle();
    }

    /** The views of the shown dialogs of the screen and its pages (a dialog built in onCreateDialog: its window's). */
    public static List<View> dialogs(androidx.fragment.app.FragmentActivity a) {
        List<View> out = new ArrayList<>();
        addDialogs(a.getSupportFragmentManager(), out);
        return out;
    }

    private static void addDialogs(androidx.fragment.app.FragmentManager fm, List<View> out) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                android.app.Dialog d = ((androidx.fragment.app.DialogFragment) f).getDialog();
                if (f.getView() != null) out.add(f.getView());
                else if (d != null && d.isShowing()) out.add(d.getWindow().getDecorView());
            }
            if (f.isAdded()) addDialogs(f.getChildFragmentManager(), out);
        }
    }

    /** Scrolls the list with this id in a shown dialog, as a user swipes, until the item with this text shows; taps it. */
    public static void tapInList(androidx.fragment.app.FragmentActivity a, int listId, String text) {
        for (View root : dialogs(a)) {
            androidx.recyclerview.widget.RecyclerView list = root.findViewById(listId);
            if (list == null || list.getAdapter() == null) continue;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (find(list, text) != null) break;
                list.scrollToPosition(i);
                TestApp.idle();
            }
            tapText(list, text);
            return;
        }
        throw new AssertionError("no dialog shows list " + a.getResources().getResourceEntryName(listId));
    }

    /** The root view of the shown dialog that holds this text. */
    public static View dialogWith(androidx.fragment.app.FragmentActivity a, String text) {
        for (View root : dialogs(a)) {
            if (find(root, text) != null) return root;
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Every text a shown view holds, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
