package com.dalvetra.ai.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.client.DataConst.DataConst;
import com.common.client.util.PreferencesTool;
import com.dalvetra.ai.book.bookstory.TabFragmentActivity;
import com.dalvetra.ai.book.literature.TabsFragmentActivity;
import com.telravik.online.base.client.TokenApplication;
import com.telravik.online.base.client.http.HttpUtil;
import com.telravik.online.base.client.model.BookShelfBean;
import com.telravik.online.base.client.model.UserBean;
import com.telravik.online.base.client.model.response.BookShelfResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bookserver.BookServer;

/**
 * Runs the app under Robolectric as a user would: against the stand-in book server, it starts the
 * launcher named in the manifest, starts each Activity the app asks for, lets the app's timers and
 * the server's answers come in as time passes, and finds and taps views by their text.
 */
public class AppDriver {
    private static final long STEP = 20;

    public final BookServer server;
    public final Application app;
    /** Intents the app sent outside itself (home screen, installer, ...). */
    public final List<Intent> external = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Drives the app against a stand-in server of its own, on a free port. */
    public AppDriver() throws IOException {
        this(BookServer.start(0));
    }

    /** With a null server, the app uses the server that the property api.base names. */
    public AppDriver(BookServer server) {
        this.server = server;
        if (server != null) {
            System.setProperty("api.base", "http://127.0.0.1:" + server.getPort() + "/api-app");
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the Activity that the manifest names as the launcher. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * Starts the app as a user who accepted the agreement on an earlier start, and waits for the
     * main screen.
     */
    public Activity startApp() {
        PreferencesTool.putBoolean(app, DataConst.UserAgreement, true);
        launch();
        waitFor(() -> current() instanceof TabFragmentActivity || current() instanceof TabsFragmentActivity, 10000);
        return current();
    }

    /**
     * Logs in with the phone through HttpUtil.login, the call LoginActivity ends with (user cached,
     * shelf loaded), without the screen or its SMS code; waits for it.
     */
    public UserBean login(String phone) {
        UserBean[] user = new UserBean[1];
        HttpUtil.login(app, (TokenApplication) app, phone, DataConst.deptId, (what, pos, data, ok) -> user[0] = data);
        waitFor(() -> user[0] != null, 10000);
        return user[0];
    }

    /**
     * Logs in on the LoginActivity in front as a user does: phone, send, the code the server sent,
     * login; waits for the screen to close.
     */
    public void loginOnScreen(String phone) {
        Activity login = current();
        ((EditText) login.findViewById(com.telravik.online.base.client.R.id.phone)).setText(phone);
        login.findViewById(com.telravik.online.base.client.R.id.send_btn).performClick();
        waitFor(() -> server.lastCode(phone) != null, 10000);
        ((EditText) login.findViewById(com.telravik.online.base.client.R.id.code)).setText(server.lastCode(phone));
        login.findViewById(com.telravik.online.base.client.R.id.bt).performClick();
        waitFor(() -> current() != login, 10000);
    }

    /** The book names on the logged-in user's shelf, as the server keeps it. */
    public List<String> serverShelf() {
        List<String> names = new ArrayList<>();
        boolean[] done = {false};
        HttpUtil.shelfList(app, (TokenApplication) app, DataConst.deptId, DataConst.shopId,
                UserBean.getUser(app).getId(), "", 1, 100, (what, pos, data, ok) -> {
                    for (BookShelfBean bean : ((BookShelfResponse) data).getList()) {
                        names.add(bean.getBookName());
                    }
                    done[0] = true;
                });
        waitFor(() -> done[0], 5000);
        return names;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            if (!stack.isEmpty()) {
                front().pause();
            }
            stack.add(controller);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : front().get();
    }

    private ActivityController<? extends Activity> front() {
        return stack.get(stack.size() - 1);
    }

    /** Lets ms of the app's time pass. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += STEP) {
            step();
        }
    }

    /** Lets time pass until the condition holds; false when it still does not after timeoutMs. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        for (long t = 0; t < timeoutMs; t += STEP) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    /** Waits until a view showing this text is on the screen in front. */
    public boolean waitForText(String text) {
        return waitFor(() -> find(text) != null, 10000);
    }

    private void step() {
        try {
            Thread.sleep(STEP / 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
        follow();
        if (current() != null) {
            scrollPagers(current().getWindow().getDecorView());
        }
    }

    /** Starts what the app asked for and drops the screens it finished. */
    private void follow() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                external.add(next);
            }
        }
        boolean frontGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> controller = stack.remove(i);
                if (i == stack.size() && !frontGone) {
                    controller.pause();
                    frontGone = true;
                }
                controller.stop().destroy();
            }
        }
        if (frontGone && !stack.isEmpty()) {
            front().resume();
        }
    }

    /**
     * Sends the app to the background as the home key does: the screen in front pauses, saves its
     * state and stops.
     */
    public void background() {
        front().pause().saveInstanceState(new Bundle()).stop();
    }

    /** Recreates the screen in front as a rotation does, restoring its saved state; returns the new one. */
    public Activity recreate() {
        front().recreate();
        step();
        return current();
    }

    /** Stops the stand-in server and pulls the view down; true once the refresh it started has ended. */
    public boolean pullDownWhileServerDown(View view) {
        server.stop();
        pullDown(view);
        return waitFor(() -> find("正在刷新") == null, 5000);
    }

    /**
     * With the stand-in server stopped, a pull on the layout and a load-more at the list's end must
     * each end their indicator; then the server serves again and the list is scrolled to its end
     * once more, which asks for the next page again.
     */
    public void failAPullAndAPageThenLoadMore(View layout, RecyclerView list) throws IOException {
        if (!pullDownWhileServerDown(layout)) {
            throw new AssertionError("the refresh goes on: " + describe());
        }
        list.scrollBy(0, 100000);
        if (find("正在加载") == null || !waitFor(() -> find("正在加载") == null, 5000)) {
            throw new AssertionError("no load-more, or it goes on: " + describe());
        }
        server.restart();
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
    }

    /** Presses back on the screen in front. */
    public void back() {
        current().onBackPressed();
        step();
    }

    /** Presses the Back key on the screen in front, as a user does: onKeyDown sees it first. */
    public void pressBack() {
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step();
    }

    /**
     * Answers the last permission request of the screen in front as a user who taps Allow: the
     * system's dialog pauses the screen, which gets the answer and resumes.
     */
    public void allowPermissions() {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        front().pause();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        front().resume();
        step();
    }

    /**
     * The shown view whose text is the given text, else one whose text contains it: in the
     * dialog on top first, then the screen.
     */
    public View find(String text) {
        for (boolean exact : new boolean[]{true, false}) {
            for (View root : roots()) {
                View found = find(root, text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Like find(text), among the views inside the given one (e.g. one tab's page). */
    public View find(View within, String text) {
        View found = find(within, text, true);
        return found != null ? found : find(within, text, false);
    }

    /** The fragment of this type on the screen in front, also one hosted inside another; or null. */
    public <T extends Fragment> T fragment(Class<T> type) {
        return fragment(((FragmentActivity) current()).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view (or its nearest clickable parent), as a finger would. */
    public void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        step();
    }

    /** Drags a finger down across the view, as a user pulls a list to refresh it. */
    public void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 300, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, action, 50, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        step();
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    private static View find(View view, String text, boolean exact) {
        if (!onScreen(view)) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a view showing the text, then taps it (or its nearest clickable parent) as a
     * finger would.
     */
    public void click(String text) {
        waitForText(text);
        View view = find(text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" on " + describe());
        }
        click(view);
    }

    /** The text of the TextView with this id on the screen in front. */
    public String text(int id) {
        return ((TextView) current().findViewById(id)).getText().toString();
    }

    /** The screen in front and the texts on it, the dialog's first. */
    public String describe() {
        StringBuilder out = new StringBuilder(current() == null ? "(no screen)" : current().getClass().getName());
        for (View root : roots()) {
            texts(root, out);
        }
        return out.toString();
    }

    /** Shown, and not on a page that a ViewPager keeps beside the one it shows. */
    private static boolean onScreen(View view) {
        if (!view.isShown()) {
            return false;
        }
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof ViewPager && child.getLeft() != ((View) child.getParent()).getScrollX()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Robolectric draws no frames, and a ViewPager scrolls to a page only as frames are drawn:
     * this moves each one on as a frame would.
     */
    private static void scrollPagers(View view) {
        if (view instanceof ViewPager) {
            view.computeScroll();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollPagers(group.getChildAt(i));
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Closes the screens still open (the app keeps them in AppManager until then) and the server. */
    public void stop() {
        if (!stack.isEmpty()) {
            front().pause();
        }
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).stop().destroy();
        }
        if (server != null) {
            server.stop();
            System.clearProperty("api.base");
        }
    }
}
