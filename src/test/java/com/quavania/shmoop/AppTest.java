package com.quavania.shmoop;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavania.shmoop.activities.BookActivity;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.LoginActivity;
import com.quavania.shmoop.activities.SignupActivity;
import com.quavania.shmoop.util.SharedPrefUtil;

import butterknife.internal.DebouncingOnClickListener;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the tests: the backend stand-in runs in-process, and activities are started the way
 * Android starts them (an activity's startActivity intent is built and set up by {@link #next}).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void host() throws Exception {
        api.Backend.start();
        // ButterKnife re-enables clicks from a runnable that Robolectric drops at a test's end.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // The device's media framework: lets MediaPlayer.create open the app's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A device without Google Play services: the Facebook SDK's advertising-id lookup is refused.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    private static final List<HttpContext> answers = new ArrayList<>();

    /**
     * Makes the backend stand-in's servers (its fields "http", "https") answer the paths with this
     * status and HTML page (none if empty) until the test ends.
     */
    public static void answer(int status, String page, String[] servers, String... paths) throws Exception {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        for (String name : servers) {
            Field server = api.Backend.class.getDeclaredField(name);
            server.setAccessible(true);
            for (String path : paths) {
                answers.add(((HttpServer) server.get(null)).createContext(path, ex -> {
                    ex.getResponseHeaders().set("Content-Type", "text/html");
                    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                    ex.getResponseBody().write(body);
                    ex.close();
                }));
            }
        }
    }

    @After
    public void dropAnswers() {
        for (HttpContext answer : answers) {
            answer.getServer().removeContext(answer);
        }
        answers.clear();
    }

    /**
     * Leaving the app from {@code screen} stops the music: from Android 5.0 the device lists only the
     * app's own task, with that screen on top.
     */
    public static void leavingStopsMusic(Class<? extends Activity> screen) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPrefUtil.setBooleanPreference(app, "Bgm", true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        ActivityController<? extends Activity> controller = launch(screen, new Intent());
        try {
            assertTrue(Common.bgm_sound.isPlaying());
            controller.pause();
            assertFalse(Common.bgm_sound.isPlaying());
        } finally {
            Common.bgm_sound.release();
            Common.bgm_sound = null;
        }
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return launch(type, new Intent()).get();
    }

    /** Builds and sets up the activity that {@code from} started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null && intent.getComponent() != null);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 30 s). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the splash the launcher starts until it finishes: first start, guest account, sync. */
    public static void runIntro(Activity launcher) {
        Activity intro = next(launcher);
        waitUntil(intro::isFinishing);
    }

    /** The launcher after its first start (bundled data set, guest account, sync). */
    public static Activity home() {
        Activity home = start(BookActivity.class);
        runIntro(home);
        return home;
    }

    /**
     * A user signed up and logged in through the app's own screens (password "secret1", email
     * username@example.com); returns the relaunched home screen after its sync.
     */
    public static Activity signIn(String username) {
        home();
        Activity signup = start(SignupActivity.class);
        type(signup, R.id.txtUsername, username);
        type(signup, R.id.txtEmail, username + "@example.com");
        type(signup, R.id.txtPassword, "secret1");
        signup.findViewById(R.id.btnSignup).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Activity login = start(LoginActivity.class);
        type(login, R.id.txtUsername, username);
        type(login, R.id.txtPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        Activity home = next(login);
        runIntro(home);
        return home;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The home screen's tile of book {@code bookId}. */
    public static View tile(Activity home, int bookId) {
        return ((ViewGroup) home.findViewById(R.id.gridBooks)).getChildAt(bookId - 1);
    }

    /** The texts of the dialog showing now. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    /** The texts a user sees under {@code root}. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            String text = ((TextView) root).getText().toString().replace("\u200B", "").trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
