package com.quavania.shmoop;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.quavania.shmoop.activities.BookActivity;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.IntroActivity;
import com.quavania.shmoop.activities.LoginActivity;
import com.quavania.shmoop.models.node.Node;
import com.quavania.shmoop.models.node.Tree;
import com.quavania.shmoop.util.SharedPrefUtil;
import com.quavania.shmoop.util.SystemUtil;
import com.quavania.shmoop.views.GraphicsView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the app: first start, guest account, online and offline starts, relaunch after login. */
public class StartupTest extends AppTest {

    private static final int[] FREE_BOOKS = {1, 3, 7, 10, 12};

    /** J2: the bundled data set fills the database and files, the splash closes, every free map builds whole. */
    @Test
    public void firstStartAppliesTheBundledDataSet() {
        Activity home = home();

        assertEquals(5, count("SELECT count(*) FROM book"));
        assertEquals(45, count("SELECT count(*) FROM contents"));
        assertEquals(8, count("SELECT count(*) FROM contentsAlbum"));
        assertEquals(6, count("SELECT count(*) FROM contentsVideo"));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(files, "pictogram/12/root.png").isFile());
        assertTrue(new File(files, "contentsAlbum/106/a1.png").isFile());
        assertFalse(SharedPrefUtil.getBooleanPreference(home, "isFirstSet", true));

        GridLayout tiles = home.findViewById(R.id.gridBooks);
        for (int book : FREE_BOOKS) {
            tiles.getChildAt(book - 1).performClick();
            Activity map = next(home);
            waitUntil(() -> find(map.getWindow().getDecorView(), GraphicsView.class) != null);
            List<Node> nodes = find(map.getWindow().getDecorView(), GraphicsView.class).nodes;

            Node root = Tree.getRootNode(nodes.get(0));
            List<Integer> ids = new ArrayList<>();
            for (Node node : nodes) {
                ids.add(node.getId());
                assertTrue("book " + book + " node " + node.getId(), node == root
                        ? node.getDepth() == 0 : node.getDepth() == node.getParentNode().getDepth() + 1);
            }
            ids.sort(null);
            assertEquals(ids("SELECT id FROM contents WHERE book_id = ? ORDER BY id", book), ids);
            map.finish();
        }
    }

    /** J3: a first start online creates a guest account on the server and keeps its token and id. */
    @Test
    public void firstStartCreatesAGuestAccount() {
        home();

        assertTrue(prop("accessToken").matches("\\w{16,}"));
        assertTrue(prop("mysql_user_id").matches("\\d+"));
        assertEquals("1", prop("master_user_id"));
        Common common = (Common) RuntimeEnvironment.getApplication();
        assertEquals(prop("accessToken"), common.userInfo.accessToken);
        assertEquals("", common.userInfo.username);
    }

    /**
     * J4 and J36: a signed-in user's later start uploads the pending study events (then marked
     * synced) and counts the answers other users gave to the user's questions.
     */
    @Test
    public void onlineStartUploadsStudyEventsAndCountsUnreadAnswers() throws Exception {
        signIn("t1asker");
        Common common = (Common) RuntimeEnvironment.getApplication();
        common.getDBInstatnce().insertLearningActual("mindmap", 1, 102, 0);
        assertEquals(1, count("SELECT count(*) FROM learningActual WHERE sync_flag = '0'"));

        String question = post("/qna/addQuestion", "access_token", prop("accessToken"), "content_id", "106",
                "title", "Why?", "question", "Why does it work?").getJSONObject("qna").getString("_id");
        post("/user/register", "username", "t1answerer", "email", "t1answerer@example.com", "password", "secret1");
        String other = post("/user/login", "username", "t1answerer", "password", "secret1").getString("access_token");
        post("/qna/addAnswer", "access_token", other, "question_id", question, "answer", "Because.");

        Activity home = start(BookActivity.class);
        runIntro(home);
        // The upload's reply and the count (a timer at 500 ms) may come after the splash closed.
        waitUntil(() -> count("SELECT count(*) FROM learningActual WHERE sync_flag = '0'") == 0
                && common.unreadQuestionCnt == 1);

        assertEquals(1, count("SELECT count(*) FROM learningActual WHERE type = 'mindmap' AND content_id = 102"));
        assertEquals(1, SharedPrefUtil.getIntegerPreference(home, "unreadQuestionCnt", 0));
    }

    /** J47: a login relaunches the launcher, whose splash syncs with restore=1 and applies the download. */
    @Test
    public void loginRelaunchRestoresTheUsersData() {
        signIn("t1restore");
        assertFalse(SharedPrefUtil.getBooleanPreference(RuntimeEnvironment.getApplication(), "afterLogin", true));
        String syncId = prop("sync_id");
        assertFalse(syncId.equals("0"));

        // Same user, same device: only restore=1 makes the server send the zip again.
        SQLiteDatabase db = db();
        db.delete("contents", "book_id = ?", new String[]{"7"});
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.json");
        data.delete();
        Activity login = start(LoginActivity.class);
        type(login, R.id.txtUsername, "t1restore");
        type(login, R.id.txtPassword, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        Activity home = next(login);
        assertTrue(home instanceof BookActivity);
        runIntro(home);

        assertTrue(data.isFile());
        assertEquals(9, count("SELECT count(*) FROM contents WHERE book_id = 7"));
        assertEquals(45, count("SELECT count(*) FROM contents"));
        assertEquals(syncId, prop("sync_id"));
        assertFalse(SharedPrefUtil.getBooleanPreference(home, "afterLogin", true));
    }

    /**
     * J5: with no network the splash closes by itself, the bundled data set is applied and nothing
     * is sent: no guest account, no sync.
     */
    @Test
    public void offlineStartFinishesWithoutSyncing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity home = start(BookActivity.class);
        Activity intro = next(home);
        assertTrue(intro instanceof IntroActivity);
        waitUntil(intro::isFinishing);
        // The bundled data set is still applied.
        waitUntil(() -> !SharedPrefUtil.getBooleanPreference(intro, "isFirstSet", true));

        assertEquals(5, count("SELECT count(*) FROM book"));
        assertEquals("", prop("accessToken"));
        assertEquals("0", prop("sync_id"));
        assertEquals(0, ((Common) RuntimeEnvironment.getApplication()).unreadQuestionCnt);
    }

    /** The calls that carry the user's token or make one go over https: plain http is refused here. */
    @Test
    public void tokenCallsGoOverHttps() throws Exception {
        answer(500, "", new String[]{"http"}, "/user/create", "/user/getUserInfo", "/api/sync", "/api/download");
        signIn("t1tls");

        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.json").isFile());
        assertFalse(prop("sync_id").equals("0"));
    }

    /** No guest account can be made: the first start still applies the data set and closes. */
    @Test
    public void failedGuestAccountStillOpensHome() throws Exception {
        answer(500, "", new String[]{"http", "https"}, "/user/create");
        home();

        assertEquals("", prop("accessToken"));
        assertEquals(45, count("SELECT count(*) FROM contents"));
    }

    /** A later start whose sync or download fails closes the splash all the same. */
    @Test
    public void failedSyncOrDownloadClosesTheSplash() throws Exception {
        answer(500, "", new String[]{"http", "https"}, "/api/download");
        signIn("t1nodown"); // the login's relaunch is told to download
        answer(500, "", new String[]{"http", "https"}, "/api/sync");
        runIntro(start(BookActivity.class));
    }

    /** The map's layout scales positions from the 800 x 1232 design to the screen. */
    @Test
    public void designSizesScaleToTheScreen() {
        assertEquals(60, SystemUtil.getXRatioVal800(800, 60));
        assertEquals(81, SystemUtil.getXRatioVal800(1080, 60));
        assertEquals(1030, SystemUtil.getYRatioVal1232(1232, 1030));
        assertEquals(515, SystemUtil.getYRatioVal1232(616, 1030));
    }

    private static SQLiteDatabase db() {
        return ((Common) RuntimeEnvironment.getApplication()).getDBInstatnce().database;
    }

    private static long count(String sql) {
        return DatabaseUtils.longForQuery(db(), sql, null);
    }

    private static List<Integer> ids(String sql, int arg) {
        List<Integer> out = new ArrayList<>();
        try (android.database.Cursor c = db().rawQuery(sql, new String[]{String.valueOf(arg)})) {
            while (c.moveToNext()) out.add(c.getInt(0));
        }
        return out;
    }

    private static String prop(String key) {
        return DatabaseUtils.stringForQuery(db(), "SELECT value FROM userProperties WHERE key = ?", new String[]{key});
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Another user's doings, sent to the backend stand-in directly; returns the reply's data. */
    private static JSONObject post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(reply.toString(), 0, reply.getInt("errorCode"));
        assertNotNull(reply.optJSONObject("data"));
        return reply.getJSONObject("data");
    }
}
