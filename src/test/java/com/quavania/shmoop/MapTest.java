/*
 * Robolectric tests of the mind map that a book tile starts, and of the screens it opens:
 * captions, leaf detail pages, grades, videos, Evernote export and the first-use guide. Tests tap
 * nodes at their current positions, wait through settle() until no visible node animates and two
 * more frames are posted, then read the text drawn on the last frame's canvas. They also check
 * learningActual rows through rows(), preferences, dialogs, started intents and WebView loads.
 * Per-test state is the list of views whose surface is up and the lazily started bridge thread;
 * tearDown drains the looper, brings every surface down and quits the bridge. wheel() must be
 * called before any node tap, because it brings the surface up.
 */
package com.quavania.shmoop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.client.android.EvernoteSession;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.EvernoteRequestActivity;
import com.quavania.shmoop.activities.GradeActivity;
import com.quavania.shmoop.activities.LoginActivity;
import com.quavania.shmoop.activities.ShmoopMapActivity;
import com.quavania.shmoop.activities.ShmoopMapDetailActivity;
import com.quavania.shmoop.activities.VideoListActivity;
import com.quavania.shmoop.views.GraphicsView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mind map (J11-J23). The map draws from its own thread on a SurfaceView surface, which
 * Robolectric does not provide: {@link Surface} is the device's surface (a fresh canvas per frame,
 * paced like a display), created and destroyed by {@link #surface} as the window system would.
 * What the map shows is read off the last posted frame.
 */
@Config(shadows = MapTest.Surface.class)
public class MapTest extends AppTest {

    /**
     * Replaces getHolder on every GLSurfaceView, so the map's GraphicsView draws into a Screen
     * that the tests can inspect.
     */
    @Implements(GLSurfaceView.class)
    public static class Surface extends ShadowGLSurfaceView {
        /**
         * Each shadowed view has its own Screen, so several open maps do not share frames.
         */
        final Screen screen = new Screen();

        @Implementation
        protected SurfaceHolder getHolder() {
            return screen;
        }
    }

    /**
     * The fields are volatile because the map's drawing thread writes them while the test thread
     * polls them.
     */
    public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Holds the canvas of the last posted frame; drawn() reads its text history.
         */
        volatile Canvas shown;
        /**
         * Counts posted frames; settle() waits for this number to move on by two.
         */
        volatile int frames;

        @Override
        public Canvas lockCanvas() {
            // a frame's time passes for real: Robolectric's SystemClock.sleep only moves the
            // looper's clock, which let the map's thread race it far past the app's delayed tasks
            LockSupport.parkNanos(16_000_000L);
            // no pixels: the tests read only the text drawn, and the host's bitmap copy throws
            // where a device's canvas clips a node lying partly off screen
            return new Canvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The canvas is kept as it is, so its recorded text stays readable after the frame is
            // posted.
            shown = canvas;
            frames++;
        }
    }

    /**
     * Holds views whose surface is currently up; tearDown brings each one down.
     */
    private final List<GraphicsView> surfaces = new ArrayList<>();
    /**
     * Started on the first fromPage call and quit in tearDown.
     */
    private HandlerThread bridge;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        // This loops over a copy, because surface(view, false) removes the view from the list
        // while the loop runs; iterating the list itself would throw
        // ConcurrentModificationException.
        for (GraphicsView view : new ArrayList<>(surfaces)) {
            surface(view, false);
        }
        if (bridge != null) {
            // quitSafely lets messages that are already due finish before the looper stops.
            bridge.quitSafely();
        }
    }

    // ---- host helpers ----

    private void surface(GraphicsView view, boolean up) {
        // Follows the window system's order: created first, then changed with the view's current
        // size. Going down removes the view from the list before destroying the surface.
        if (up) {
            surfaces.add(view);
            view.surfaceCreated(view.getHolder());
            view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        } else {
            surfaces.remove(view);
            view.surfaceDestroyed(view.getHolder());
        }
    }

    /** Taps book {@code book}'s tile on the home screen and sets up the map it starts. */
    private static ActivityController<ShmoopMapActivity> open(Activity home, int book) {
        ((ViewGroup) home.findViewById(R.id.gridBooks)).getChildAt(book - 1).performClick();
        // getChildAt(book - 1) is the book's tile, because tiles are zero-based; launch sets up
        // the map from the intent the tile started.
        return launch(ShmoopMapActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** The map's GraphicsView once it is built, with its surface up and a frame drawn. */
    private GraphicsView wheel(Activity map) {
        ViewGroup layout = (ViewGroup) map.findViewById(R.id.layoutMap);
        // The map adds its GraphicsView to layoutMap only after building it, so this waits for a
        // child to appear.
        waitUntil(() -> layout.getChildCount() > 0);
        GraphicsView view = (GraphicsView) layout.getChildAt(0);
        // Calling wheel twice on the same map must not raise the surface a second time.
        if (!surfaces.contains(view)) {
            surface(view, true);
        }
        settle(view);
        return view;
    }

    /** Waits until no node moves and two more frames are posted. */
    private static void settle(GraphicsView view) {
        // only drawn nodes move: the drawing thread never advances a hidden node's animation;
        // it draws holding the holder, and isContainGrade uses the view's shared list
        waitUntil(() -> {
            synchronized (view.getHolder()) {
                // A node counts as still moving only while it is visible and in a chosen grade and
                // is either animating or waiting to be centred.
                return view.nodes.stream().noneMatch(n -> n.isVisible() && view.isContainGrade(n) && (n.isAnimating() || n.isNeedCenter()));
            }
        });
        Screen screen = (Screen) view.getHolder();
        // With 10 frames counted here, the wait ends at 12. The frame in progress at the snapshot
        // may have started before the nodes stopped, so the second frame is the first that is
        // surely drawn after settling.
        int frame = screen.frames;
        waitUntil(() -> screen.frames > frame + 1);
    }

    /** The text of the last frame the map posted, lines joined by spaces (titles in node order). */
    private static String drawn(GraphicsView view) {
        // Each text drawn in the frame is recorded in order, so the titles come out in the order
        // the map drew them; a frame with no text gives "".
        ShadowCanvas canvas = Shadow.extract(((Screen) view.getHolder()).shown);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            lines.add(canvas.getDrawnTextEvent(i).text);
        }
        return String.join(" ", lines);
    }

    /** A click on a view, then the main looper runs (ButterKnife re-arms its clicks from there). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down and up land on the same point 50 ms apart with no move between them, so the map sees a
     * tap rather than a drag.
     */
    private static void tap(View view, Point at) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** Two fingers put down at one point, then lifted one after the other. */
    private static void pinch(View view, Point at) {
        long t = SystemClock.uptimeMillis();
        // The first pointer keeps the default id 0 and the second gets id 1.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] spots = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (MotionEvent.PointerCoords spot : spots) {
            spot.x = at.x;
            spot.y = at.y;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        for (int action : new int[]{MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP}) {
            // The pointer index goes into the action's upper bits: ACTION_POINTER_DOWN 5 with
            // index 1 becomes 5 | 256 = 261.
            int second = action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // This is a two-pointer event with both fingers at the same spot and x and y precision
            // 1, so the fingers never spread apart.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, second, 2, fingers, spots, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** A user's tap where node {@code id} is on screen; then lets the map settle. */
    private static void tap(GraphicsView view, int id) {
        // getNowPos is the node's current on-screen position, so the tap still lands on it after
        // earlier moves.
        tap(view, view.getNodeById(id).getNowPos());
        settle(view);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due, such as
        // caption loads, animations and the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Calls a page-script hook as the WebView does: on its JavaBridge thread (a looper thread). */
    private void fromPage(Runnable call) throws Exception {
        // One bridge thread is created per test and reused by later calls in that test.
        if (bridge == null) {
            bridge = new HandlerThread("JavaBridge");
            bridge.start();
        }
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Handler(bridge.getLooper()).post(task);
        // FutureTask passes an exception from the hook back through get as ExecutionException, and
        // a hook that never returns fails the test with TimeoutException after 30 seconds.
        task.get(30, TimeUnit.SECONDS);
    }

    private static List<String> rows(String sql) {
        Common common = (Common) RuntimeEnvironment.getApplication();
        List<String> out = new ArrayList<>();
        try (Cursor c = common.getDBInstatnce().database.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // Columns are joined with '|', so the row for a mindmap tap on node 101 reads
                // "mindmap|101|0|0".
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) {
                    row.append('|').append(c.getString(i));
                }
                out.add(row.toString());
            }
        }
        return out;
    }

    private static List<String> events() {
        // Rows come in insertion order by id; the columns are type, content, video and sync flag,
        // and a new row has sync flag 0.
        return rows("select type, content_id, video_id, sync_flag from learningActual where book_id = 1 order by id");
    }

    private static String title(Activity map, int id) {
        return ((FloatingActionButton) map.findViewById(id)).getTitle();
    }

    /** Taps the wheel, branch 102 and its leaf 105; returns the detail page the leaf opens. */
    private static Activity lesson(ShmoopMapActivity map, GraphicsView view) {
        tap(view, 101);
        tap(view, 102);
        tap(view, 105);
        return next(map);
    }

    // ---- tests ----

    @Test
    public void bookTileOpensThatBooksMap() {
        Activity home = home();
        ((ViewGroup) home.findViewById(R.id.gridBooks)).getChildAt(2).performClick();
        // peek leaves the intent in place so that next(home) can still start the map from it.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(ShmoopMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("book_id", 0));
        Activity map = next(home);
        assertTrue(texts(map.findViewById(R.id.toolbar)).contains("Decimals"));

        GraphicsView view = wheel(map);
        // Before the wheel is tapped, the map draws no text.
        assertEquals("", drawn(view));
        tap(view, 301);
        // The drawn text must equal exactly the titles of node 301's children in sort order.
        assertEquals(String.join(" ", rows("select title from contents where parent_content_id = 301 order by sort")), drawn(view));
    }

    @Test
    public void tapExpandsAndFoldsNodesAndRecordsMindmapEvents() {
        ShmoopMapActivity map = open(home(), 1).get();
        GraphicsView view = wheel(map);
        // a pinch ending on a node, both fingers lifted, is no tap
        pinch(view, view.getNodeById(101).getNowPos());
        settle(view);
        assertEquals("", drawn(view));
        tap(view, 101);
        // Tapping the wheel shows its three children and nothing else.
        assertEquals("Whole Numbers Operations Number Properties", drawn(view));
        tap(view, 102);
        assertTrue(drawn(view).contains("Place Value"));
        // A second tap on an expanded branch folds it back.
        tap(view, 102);
        assertEquals("Whole Numbers Operations Number Properties", drawn(view));
        // one pending row per node, however often it is tapped
        assertEquals(Arrays.asList("mindmap|101|0|0", "mindmap|102|0|0"), events());
    }

    @Test
    public void branchCaptionOpensHalfThenReadMoreAndClose() {
        ShmoopMapActivity map = open(home(), 1).get();
        GraphicsView view = wheel(map);
        tap(view, 101);
        tap(view, 102);
        // Gives the looper a second for the caption to load its HTML and open.
        idle(1000);
        String html = shadowOf((WebView) map.findViewById(R.id.captionWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Whole Numbers") && html.contains("This part of the map is about whole numbers."));
        View caption = map.findViewById(R.id.captionRoot);
        View handle = map.findViewById(R.id.captionHandle);
        int screen = map.findViewById(R.id.captionBaseSpace).getHeight();
        int half = caption.getHeight();
        // The first open is a partial one: taller than zero but under half the space below the
        // map.
        assertTrue(half > 0 && half < screen / 2);
        assertEquals(Arrays.asList("Read more"), texts(handle));

        // (10, 10) lies inside the handle; the handle toggles between Read more and Close.
        tap(handle, new Point(10, 10));
        idle(1000);
        assertEquals(Arrays.asList("Close"), texts(handle));
        // Read more opens the caption to more than twice its first height.
        assertTrue(caption.getHeight() > 2 * half);

        tap(handle, new Point(10, 10));
        idle(1000);
        assertEquals(Arrays.asList("Read more"), texts(handle));
        // Close shrinks the caption to zero height and resets the handle to Read more.
        assertEquals(0, caption.getHeight());
    }

    @Test
    public void explanationOffKeepsCaptionClosedButRecordsTheTap() {
        ShmoopMapActivity map = open(home(), 1).get();
        GraphicsView view = wheel(map);
        // The button's title names what the next click will do, so switching explanations off
        // makes it read "Explanation On".
        click(map, R.id.fabExplanation);
        assertEquals("Explanation On", title(map, R.id.fabExplanation));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(map).getBoolean("explanation", true));
        tap(view, 101);
        tap(view, 103);
        idle(1000);
        // With explanations off, nothing is ever loaded into the caption WebView.
        assertNull(shadowOf((WebView) map.findViewById(R.id.captionWebView)).getLastLoadDataWithBaseURL());
        // The tap is still recorded as a mindmap row even though no caption opens.
        assertTrue(events().contains("mindmap|103|0|0"));

        click(map, R.id.fabExplanation);
        assertEquals("Explanation Off", title(map, R.id.fabExplanation));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(map).getBoolean("explanation", false));
    }

    @Test
    public void leafOpensItsDetailPageAndRecordsLessonPlan() {
        ShmoopMapActivity map = open(home(), 1).get();
        Activity detail = lesson(map, wheel(map));
        assertTrue(detail instanceof ShmoopMapDetailActivity);
        assertTrue(texts(detail.findViewById(R.id.toolbar)).contains("Place Value"));
        String html = shadowOf((WebView) detail.findViewById(R.id.detailWebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("A short lesson on place value."));
        // Opening a leaf records a lesson plan row for that leaf.
        assertTrue(events().contains("lesson plan|105|0|0"));
    }

    @Test
    public void detailPageVideoRecordsPendingEventAndPlays() throws Exception {
        ShmoopMapActivity map = open(home(), 1).get();
        ShmoopMapDetailActivity detail = (ShmoopMapDetailActivity) lesson(map, wheel(map));
        String url = "http://media.example/videos/1.mp4";
        // The hook runs on the bridge thread, as a page script's call would, not on the main
        // thread.
        fromPage(() -> detail.learningActualVideo(1, 105, url));
        // A video row stores the video id (1) next to the leaf (105).
        assertTrue(events().contains("video|105|1|0"));
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(url, play.getDataString());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void detailPageLinksOpenOutsideExceptBundledPages() {
        ShmoopMapActivity map = open(home(), 1).get();
        Activity detail = lesson(map, wheel(map));
        WebView page = (WebView) detail.findViewById(R.id.detailWebview);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // An outside http link is handled by the app: the method returns true and starts an
        // ACTION_VIEW intent instead of loading the link in the page.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://example.com/more"));
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.com/more", link.getDataString());

        // A bundled asset URL is also handled, but it loads in the same WebView and starts no
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(page, "file:///android_asset/static/css/base.css"));
        assertEquals("file:///android_asset/static/css/base.css", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void guestTappingCaptionVideoGetsLoginPrompt() throws Exception {
        // home() is used without signing in, so the user is a guest.
        ShmoopMapActivity map = open(home(), 1).get();
        fromPage(() -> map.learningActualVideo(1, 105, "http://media.example/videos/1.mp4"));
        // The hook ran on the bridge thread; this gives the main looper time to show the prompt.
        idle(100);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(Arrays.asList("Login required", "You are using the app as a guest. Please log in to use this feature.", "Log in"),
                texts(prompt.getWindow().getDecorView()));
        // A guest's video tap records nothing and starts nothing until Log in is pressed.
        assertEquals(Arrays.asList(), events());
        assertNull(shadowOf(map).peekNextStartedActivity());

        ((MaterialDialog) prompt).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button is the prompt's Log in action, and it starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zoomShowsWholeMapWithoutFilteredLeavesAndBack() {
        ShmoopMapActivity map = open(home(), 1).get();
        GraphicsView view = wheel(map);
        tap(view, 101);
        click(map, R.id.fabZoom);
        // Zooming animates the nodes, so the frame is read only after they settle.
        settle(view);
        assertEquals("Zoom In", title(map, R.id.fabZoom));
        // The minimap is hidden while the whole map is shown.
        assertEquals(View.GONE, map.findViewById(R.id.layerMini).getVisibility());
        // every node but the root, except the graded leaves (no grade chosen yet)
        assertEquals(String.join(" ", rows("select title from contents where book_id = 1 and connection_type <> 'root' and grade = 0"
                + " order by parent_content_id, sort")), drawn(view));

        click(map, R.id.fabZoom);
        settle(view);
        assertEquals("Zoom Out", title(map, R.id.fabZoom));
        assertEquals(View.VISIBLE, map.findViewById(R.id.layerMini).getVisibility());
        // After zooming back in, only the expanded wheel's children end the frame; Place Value is
        // absent because 102 was never expanded.
        assertTrue(drawn(view).endsWith("Whole Numbers Operations Number Properties"));
        assertFalse(drawn(view).contains("Place Value"));
    }

    @Test
    public void minimapTogglesAndClosesAndStaysClosed() {
        Activity home = home();
        ShmoopMapActivity map = open(home, 1).get();
        wheel(map);
        View minimap = map.findViewById(R.id.layerMini);
        // The first child of the minimap layer is the viewport box.
        View focus = ((ViewGroup) map.findViewById(R.id.layerMiniMap)).getChildAt(0);
        assertEquals(View.VISIBLE, minimap.getVisibility());
        assertEquals(View.VISIBLE, focus.getVisibility());

        click(map, R.id.fabMiniMap);
        assertEquals(View.GONE, minimap.getVisibility());
        assertEquals("Minimap On", title(map, R.id.fabMiniMap));
        click(map, R.id.fabMiniMap);
        assertEquals(View.VISIBLE, minimap.getVisibility());
        assertEquals("Minimap Off", title(map, R.id.fabMiniMap));
        // the viewport box comes back with the minimap
        assertEquals(View.VISIBLE, focus.getVisibility());

        // btnX closes the minimap and saves "minimap" as false, which is why a map opened
        // afterwards starts without it.
        click(map, R.id.btnX);
        assertEquals(View.GONE, minimap.getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(map).getBoolean("minimap", true));
        ShmoopMapActivity again = open(home, 1).get();
        assertEquals(View.GONE, again.findViewById(R.id.layerMini).getVisibility());
        assertEquals("Minimap On", title(again, R.id.fabMiniMap));
    }

    @Test
    public void gradeFilterShowsChosenGradesLeaves() {
        ActivityController<ShmoopMapActivity> controller = open(home(), 1);
        ShmoopMapActivity map = controller.get();
        GraphicsView view = wheel(map);
        tap(view, 101);
        tap(view, 102);
        assertTrue(drawn(view).contains("Place Value"));
        // With no grade chosen, a leaf such as Rounding is filtered out while Place Value shows.
        assertFalse(drawn(view).contains("Rounding"));
        // Folds 102 again so the test can check that it stays folded after the grade change.
        tap(view, 102);

        click(map, R.id.fabLevel);
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(GradeActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.intent.getIntExtra("book_id", 0));
        // The map goes to the background while GradeActivity is on top, so its surface goes down
        // as the window system would take it away.
        controller.pause().stop();
        surface(view, false);

        Activity grades = launch(GradeActivity.class, request.intent).get();
        click(grades, R.id.toggleGrade4);
        click(grades, R.id.txtSave);
        assertTrue(grades.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grades).getResultCode());
        // Saving stores the chosen grades under a per-book key.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(map).getString("Book1_Grades", null));

        // The result is delivered, the map comes back to the front, and its surface is raised
        // again before the frame is read.
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.restart().resume();
        surface(view, true);
        settle(view);
        // the folded branch stays folded
        assertEquals("Whole Numbers Operations Number Properties", drawn(view));
        tap(view, 102);
        // With the grade chosen, Rounding now shows next to Place Value.
        assertTrue(drawn(view).contains("Place Value") && drawn(view).contains("Rounding"));
    }

    @Test
    public void videoListShowsBooksVideosAndPlaysOne() {
        ShmoopMapActivity map = open(home(), 1).get();
        wheel(map);
        click(map, R.id.fabVideo);
        // The video list is started with the current book's id.
        assertEquals(1, shadowOf(map).peekNextStartedActivity().getIntExtra("book_id", 0));
        Activity list = next(map);
        assertTrue(list instanceof VideoListActivity);
        ListView videos = (ListView) list.findViewById(R.id.listVideo);
        assertEquals(Arrays.asList("Place Value video", "Addition and Subtraction video"), texts(videos));

        // Position 0 is Place Value's video; playing it records a video row for leaf 105 with
        // video id 1.
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        assertTrue(events().contains("video|105|1|0"));
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://media.example/videos/1.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
    }

    /**
     * Counts every dialog shown so far whose only texts are the loading text and Cancel; since the
     * shown-dialog list grows over the test, the count goes up with each login.
     */
    private static int evernoteLogins() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).equals(Arrays.asList("Loading\u2026", "Cancel"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void evernoteExportWithoutEvernoteLoginStartsItsLogin() throws Exception {
        ShmoopMapActivity map = open(home(), 1).get();
        ShmoopMapDetailActivity detail = (ShmoopMapDetailActivity) lesson(map, wheel(map));

        // from the caption: the SDK's login runs; its failure (no Evernote server) leaves the map as it was
        fromPage(() -> map.save2Evernote("Whole Numbers", "102"));
        // Waits for the first login dialog to appear and then close after its failure; the map
        // must stay open.
        waitUntil(() -> evernoteLogins() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(map.isFinishing());

        // from the detail page: the same login; its failure closes the page
        fromPage(() -> detail.save2Evernote("Place Value", "105"));
        // A second login appears; its failure finishes the detail page.
        waitUntil(() -> evernoteLogins() == 2 && detail.isFinishing());
    }

    @Test
    public void evernoteSaveThatFailsTellsTheUserAndCloses() {
        // a device logged in to Evernote before; Evernote's servers cannot be reached from here
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("evernote.preferences", Context.MODE_PRIVATE).edit().putString("evernote.mAuthToken", "token")
                .putString("evernote.notestoreUrl", "https://www.evernote.com/shard/s1/notestore").commit();
        // A session is built as a singleton so that EvernoteRequestActivity finds the seeded
        // login.
        new EvernoteSession.Builder(app).build("key", "secret").asSingleton();
        Intent note = new Intent().putExtra("noteTitle", "Place Value").putExtra("noteContents", "<p>Tens and ones</p>");

        Activity save = launch(EvernoteRequestActivity.class, note).get();
        // With the server out of reach, the save shows the error text; button1 is its positive
        // button, and pressing it finishes the screen.
        waitUntil(() -> dialogTexts().contains(save.getString(R.string.evernote_err)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(save::isFinishing);

        // offline: the connection message replaces the loading dialog and its OK closes the screen
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = launch(EvernoteRequestActivity.class, note).get();
        // Exactly one dialog is showing, because the connection message replaces the loading
        // dialog instead of stacking on it.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertTrue(dialogTexts().contains(offline.getString(R.string.connection_txt)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(offline::isFinishing);
    }

    @Test
    public void closedMapStopsItsTimer() {
        Activity home = home();
        // A snapshot of the threads before the map opens, so that only threads the map starts are
        // counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ShmoopMapActivity> map = open(home, 1);
        // java.util.Timer names its threads "Timer-" plus a number; opening one map must start
        // exactly one such thread.
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).collect(Collectors.toList());
        assertEquals(1, timers.size());
        map.pause().stop().destroy();
        // After destroy, the timer's thread must end.
        waitUntil(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void firstUseGuideShowsOnFirstMapOnly() {
        Activity home = home();
        Activity map = open(home, 1).get();
        // The guide appears after a delay on the looper clock.
        idle(1000);
        String guide = "Click on the wheel to start navigating the mind map.";
        assertTrue(texts(map.getWindow().getDecorView()).contains(guide));

        // The second map is opened from the same home, and the guide must not appear again.
        Activity again = open(home, 1).get();
        idle(1000);
        assertFalse(texts(again.getWindow().getDecorView()).contains(guide));
    }
}
