/*
 * Drives the question screens through Robolectric. Each test signs in or stays a guest, opens
 * QListActivity for one content id, then moves through QWriteActivity, QViewActivity and
 * MyQuestionActivity by clicking views, and checks the lists and dialogs. Screens are chained by
 * hand: next() takes the activity a click started, and returnTo() hands a finished child's result
 * back to its parent and drains the main looper. Questions can also be posted directly through
 * ask(). Lists are read through their adapters, so off-screen rows and the Load more footer are
 * included.
 */
package com.quavania.shmoop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavania.shmoop.activities.LoginActivity;
import com.quavania.shmoop.activities.MyQuestionActivity;
import com.quavania.shmoop.activities.QListActivity;
import com.quavania.shmoop.activities.QViewActivity;
import com.quavania.shmoop.activities.QWriteActivity;
import com.quavania.shmoop.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Questions and answers on a content item (jobs J30-J37). Each test uses its own content item and
 * user names, as the backend stand-in keeps its state for the whole run.
 */
public class QnaTest extends AppTest {

    /**
     * Text of the footer row a paged list shows while more pages remain; a list counts as fully
     * loaded once no row equals it.
     */
    private static final String LOAD_MORE = "Load more";

    @Test
    public void askQuestionAndSeeItInBothLists() {
        signIn("qna_ask");
        QListActivity list = questions(1002);
        // Content 1002 is used by no other test, so its list starts empty.
        assertTrue(texts(list.findViewById(R.id.questionEmpty)).contains("No questions yet."));

        list.findViewById(R.id.layoutWriteQuestion).performClick();
        Activity write = next(list);
        assertTrue(write instanceof QWriteActivity);
        // The list was launched with an int content id, but it passes the id on to the write
        // screen as a String.
        assertEquals("1002", write.getIntent().getStringExtra("content_id"));
        type(write, R.id.txtQuestionTitle, "Coins");
        type(write, R.id.txtQuestionText, "Why is heads one half?");
        write.findViewById(R.id.btnWrite).performClick();
        // The write screen finishes on its own after posting; returnTo asserts the child is
        // finishing, so it must come after this wait.
        waitUntil(write::isFinishing);
        returnTo(list, write);

        // Both lists, by likes and by time, must have reloaded with the new question before their
        // rows are read.
        waitUntil(() -> loadedAll(list));
        // One question fits in one page of ten, so each list holds that single row and no footer;
        // the row shows the question text, not the title "Coins".
        assertEquals(List.of("Why is heads one half?"), rows(list, R.id.listQuestionLike));
        assertEquals(List.of("Why is heads one half?"), rows(list, R.id.listQuestion));
        assertFalse(list.findViewById(R.id.questionEmpty).isShown());
    }

    @Test
    public void guestIsAskedToLogInBeforeAsking() {
        home();
        QListActivity list = questions(1003);
        list.findViewById(R.id.layoutWriteQuestion).performClick();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Login required", dialog.getTitleView().getText().toString());
        // Nothing is started before the user agrees in the dialog.
        assertNull(shadowOf(list).getNextStartedActivity());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsArePagedByTenAndEachFooterLoadsOnlyItsList() {
        signIn("qna_pages");
        // Read before asking, because ask() skips the list and needs the token the list would pass
        // on.
        String token = account();
        // Eleven questions are one more than a page of ten, so each list shows ten rows plus the
        // footer: 11 rows.
        for (int i = 1; i <= 11; i++) {
            ask(token, 1004, "Question " + i);
        }
        QListActivity list = questions(1004);
        waitUntil(() -> rows(list, R.id.listQuestionLike).size() == 11 && rows(list, R.id.listQuestion).size() == 11);
        // The time list is newest first, so the last question asked is on top.
        assertEquals("Question 11", rows(list, R.id.listQuestion).get(0));
        // Index 10 is the footer, after question rows 0 to 9.
        assertEquals(LOAD_MORE, rows(list, R.id.listQuestionLike).get(10));

        // Back from a question, both lists reload from page 1, each still with one footer.
        QViewActivity view = open(list, R.id.listQuestion, 0);
        view.onBackPressed();
        returnTo(list, view);
        // Eleven again, not 21: the reload replaces the old rows instead of appending to them.
        waitUntil(() -> rows(list, R.id.listQuestionLike).size() == 11 && rows(list, R.id.listQuestion).size() == 11);

        // Only the like list's footer is tapped. Its second page adds the eleventh question, so
        // the list ends with 11 question rows and no footer.
        tapFooter(list, R.id.listQuestionLike);
        waitUntil(() -> !rows(list, R.id.listQuestionLike).contains(LOAD_MORE));
        assertEquals(11, rows(list, R.id.listQuestionLike).size());

        // Switches to the by-time list, which must be visible before its footer is tapped.
        list.findViewById(R.id.txtFilterTime).performClick();
        assertTrue(list.findViewById(R.id.listQuestion).isShown());
        tapFooter(list, R.id.listQuestion);
        waitUntil(() -> !rows(list, R.id.listQuestion).contains(LOAD_MORE));
        List<String> byTime = rows(list, R.id.listQuestion);
        assertEquals(11, byTime.size());
        // The first question asked is the oldest, so it comes last in newest-first order.
        assertEquals("Question 1", byTime.get(10));
        // Tapping the time list's footer leaves the like list as it was.
        assertEquals(11, rows(list, R.id.listQuestionLike).size());
    }

    @Test
    public void answerIsListedAndReachesTheAskerAsUnread() throws Exception {
        // the calls that carry the token go over https: plain http is refused here
        answer(500, "", new String[]{"http"}, "/qna/addQuestion", "/qna/getQuestions", "/qna/getQuestion", "/qna/addAnswer", "/qna/getMyQuestions");
        signIn("qna_asker");
        String token = account();
        // Exactly ten questions make one full page, so no footer shows until the eleventh is asked
        // near the end.
        for (int i = 1; i <= 10; i++) {
            ask(token, 1005, "Die question " + i);
        }

        // A second account writes the answer, so the answer comes from someone other than the
        // asker.
        signIn("qna_helper");
        QListActivity list = questions(1005);
        waitUntil(() -> rows(list, R.id.listQuestionLike).size() == 10);
        // With no likes, the like list falls back to newest first, so row 9 is "Die question 1",
        // the oldest.
        QViewActivity view = open(list, R.id.listQuestionLike, 9);
        assertEquals("qna_asker", text(view, R.id.txtUserName));
        assertEquals("Die question 1", text(view, R.id.txtQuestionContent));
        // The delete icon is hidden from a viewer who did not ask the question.
        assertFalse(view.findViewById(R.id.imgDelete).isShown());

        type(view, R.id.eTxtComment, "Each side has the same chance.");
        view.findViewById(R.id.txtEnterComment).performClick();
        List<String> shown = texts(view.findViewById(R.id.layerComment));
        assertTrue(shown.toString(), shown.contains("qna_helper") && shown.contains("Each side has the same chance."));
        // The comment field is cleared once the answer is posted.
        assertEquals("", text(view, R.id.eTxtComment));
        // The answer request must finish before the account changes.
        settle();

        // The splash counts the unread answers of the account it starts with.
        Activity home = signIn("qna_asker");
        // The count is written to shared preferences asynchronously, so it is polled. The default
        // of -1 keeps a missing key from passing.
        waitUntil(() -> SharedPrefUtil.getIntegerPreference(home, "unreadQuestionCnt", -1) == 1);

        // My questions, newest first; the oldest, answered one is at the bottom, with its badge.
        MyQuestionActivity mine = start(MyQuestionActivity.class);
        waitUntil(() -> rows(mine, R.id.listQuestion).size() == 10);
        ListView scrolled = (ListView) mine.findViewById(R.id.listQuestion);
        // Scrolls half a view height at a time, idling the looper after each step so new children
        // are laid out, until row 9 is on screen. shownRows reads only laid-out children.
        while (scrolled.getLastVisiblePosition() < 9) {
            scrolled.scrollListBy(scrolled.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> bottom = shownRows(mine);
        String answered = bottom.get(bottom.size() - 1);
        // The joined texts of the oldest row: title, like and answer counts, and the unread badge
        // "1" at the end; the part in between is not checked.
        assertTrue(answered, answered.startsWith("Die question 1 Like 0  Comment 1 ") && answered.endsWith(" 1"));

        // Opening it shows the answer and marks it read.
        QViewActivity asked = open(mine, R.id.listQuestion, 9);
        // The asker sees the delete icon on their own question.
        assertTrue(asked.findViewById(R.id.imgDelete).isShown());
        shown = texts(asked.findViewById(R.id.layerComment));
        assertTrue(shown.toString(), shown.contains("qna_helper") && shown.contains("Each side has the same chance."));
        asked.onBackPressed();
        returnTo(mine, asked);
        waitUntil(() -> rows(mine, R.id.listQuestion).size() == 10);
        // Once the asker has opened the question, the reloaded row no longer ends with the badge.
        assertFalse(rows(mine, R.id.listQuestion).get(9).endsWith(" 1"));

        // An 11th question asked meanwhile: the reload from page 1 offers the footer again.
        ask(account(), 1005, "Die question 11");
        // Row 0 is opened only so that coming back triggers a reload from page 1.
        asked = open(mine, R.id.listQuestion, 0);
        asked.onBackPressed();
        returnTo(mine, asked);
        // Eleven questions exceed one page of ten, so the footer appears again.
        waitUntil(() -> rows(mine, R.id.listQuestion).contains(LOAD_MORE));
    }

    @Test
    public void likeAndUnlikeMoveTheQuestionInTheLikeList() {
        signIn("qna_liker");
        String token = account();
        // Asked in this order, so newest first gives Newer, Older; with no likes, the like list
        // shows the same order.
        ask(token, 1006, "Older question");
        ask(token, 1006, "Newer question");
        QListActivity list = questions(1006);
        waitUntil(() -> rows(list, R.id.listQuestionLike).size() == 2);
        assertEquals(List.of("Newer question", "Older question"), rows(list, R.id.listQuestionLike));

        QViewActivity view = open(list, R.id.listQuestionLike, 1);
        assertEquals("Like", text(view, R.id.txtFilterLiked));
        view.findViewById(R.id.txtFilterLiked).performClick();
        assertEquals("Liked", text(view, R.id.txtFilterLiked));
        // The like request must finish before leaving the view, so the reload sees it.
        settle();
        view.onBackPressed();
        returnTo(list, view);
        // One like lifts the older question above the newer one in the like list.
        waitUntil(() -> loadedAll(list) && rows(list, R.id.listQuestionLike).equals(List.of("Older question", "Newer question")));
        // The time list ignores likes.
        assertEquals(List.of("Newer question", "Older question"), rows(list, R.id.listQuestion));

        MyQuestionActivity mine = start(MyQuestionActivity.class);
        waitUntil(() -> shownRows(mine).size() == 2);
        // The liker asked both questions, so both appear here; row 1, the older one, shows its
        // like.
        assertTrue(shownRows(mine).get(1).startsWith("Older question Like 1  Comment 0"));

        // Row 0 of the like list is now the liked older question.
        view = open(list, R.id.listQuestionLike, 0);
        assertEquals("Liked", text(view, R.id.txtFilterLiked));
        view.findViewById(R.id.txtFilterLiked).performClick();
        assertEquals("Like", text(view, R.id.txtFilterLiked));
        settle();
        view.onBackPressed();
        returnTo(list, view);
        // Unliking brings both back to zero likes, and so back to newest first.
        waitUntil(() -> rows(list, R.id.listQuestionLike).equals(List.of("Newer question", "Older question")));
    }

    @Test
    public void deleteMyQuestion() {
        signIn("qna_deleter");
        String token = account();
        ask(token, 1007, "First");
        // "Second" is newer, so it is row 0 of the time list.
        ask(token, 1007, "Second");

        // Another user's list, loaded before the deletion.
        signIn("qna_reader");
        // Loaded before the deletion, so this list still holds the deleted question.
        QListActivity stale = questions(1007);
        waitUntil(() -> rows(stale, R.id.listQuestion).size() == 2);

        signIn("qna_deleter");
        QListActivity list = questions(1007);
        waitUntil(() -> rows(list, R.id.listQuestion).size() == 2);
        QViewActivity view = open(list, R.id.listQuestion, 0);
        assertEquals("Second", text(view, R.id.txtQuestionContent));
        view.findViewById(R.id.imgDelete).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this question?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The view closes as soon as the deletion is confirmed; settle() then waits for the
        // request itself.
        assertTrue(view.isFinishing());
        settle();
        returnTo(list, view);
        waitUntil(() -> loadedAll(list));
        assertEquals(List.of("First"), rows(list, R.id.listQuestion));
        assertEquals(List.of("First"), rows(list, R.id.listQuestionLike));

        // The stale list still offers it: opening it closes the view and that list reloads.
        QViewActivity gone = open(stale, R.id.listQuestion, 0, false);
        waitUntil(gone::isFinishing);
        returnTo(stale, gone);
        // Coming back to the stale list makes it load again, now without the deleted question.
        waitUntil(() -> rows(stale, R.id.listQuestion).equals(List.of("First")));
    }

    @Test
    public void offlineQuestionScreensShowTheConnectionErrorAndClose() {
        home();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Launched directly, not through questions(), which waits for the first dialog to close.
        closesOffline(launch(QListActivity.class, new Intent().putExtra("content_id", 1008)).get());
        closesOffline(start(MyQuestionActivity.class));
    }

    // ---- helpers ----

    /** The screen shows the connection error, and its OK closes the screen. */
    private static void closesOffline(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please check your network connection and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // android.R.id.button1 is the positive button of a standard alert dialog.
        dialog.findViewById(android.R.id.button1).performClick();
        // Runs work posted by the click before checking that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getLocalClassName(), screen.isFinishing());
    }

    /** The question list of a content item, as the detail page's question button opens it. */
    private static QListActivity questions(int contentId) {
        QListActivity list = launch(QListActivity.class, new Intent().putExtra("content_id", contentId)).get();
        // Returns only after the dialog the list shows on launch has closed, so its rows are ready
        // to read.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    /** The signed-in user's access token, as QListActivity hands it to QWriteActivity. */
    private static String account() {
        // Follows whoever signIn last signed in, so the token changes with every signIn.
        return ((com.quavania.shmoop.activities.Common) RuntimeEnvironment.getApplication()).userInfo.accessToken;
    }

    /** Asks a question through QWriteActivity with the extras QListActivity gives it. */
    private static void ask(String token, int contentId, String question) {
        // content_id goes as a String, the same way QListActivity puts it into the intent.
        Intent intent = new Intent().putExtra("content_id", String.valueOf(contentId)).putExtra("access_token", token);
        Activity write = launch(QWriteActivity.class, intent).get();
        type(write, R.id.txtQuestionTitle, question);
        // The question text doubles as the title; the lists show the text.
        type(write, R.id.txtQuestionText, question);
        write.findViewById(R.id.btnWrite).performClick();
        // Each question is stored before the next one is asked, which keeps their order.
        waitUntil(write::isFinishing);
    }

    private static QViewActivity open(Activity from, int listId, int row) {
        return open(from, listId, row, true);
    }

    /** Taps a row of a question list and returns the question view it opens (loaded if asked). */
    private static QViewActivity open(Activity from, int listId, int row, boolean loaded) {
        ListView list = from.findViewById(listId);
        // The row view is built through the adapter, so rows scrolled off screen can be clicked
        // too. The row index serves as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        QViewActivity view = (QViewActivity) next(from);
        if (loaded) {
            // A filled-in user name shows that the question's detail has loaded.
            waitUntil(() -> !text(view, R.id.txtUserName).isEmpty());
        }
        return view;
    }

    /** Both lists hold every question: the footers are gone and the lists are not empty. */
    private static boolean loadedAll(Activity list) {
        List<String> byTime = rows(list, R.id.listQuestion), byLike = rows(list, R.id.listQuestionLike);
        // Empty lists do not count as loaded, so an empty list does not end a wait before its
        // reload arrives.
        return !byTime.isEmpty() && !byLike.isEmpty() && !byTime.contains(LOAD_MORE) && !byLike.contains(LOAD_MORE);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        // A child that is still running has no final result to hand back.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to the parent through its shadow, as the
        // system would when the child finishes.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs whatever the parent posted in response to the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapFooter(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        // The footer is the last adapter row, and the click goes to its footer_text view, not to a
        // list item.
        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.footer_text).performClick();
    }

    /** Every row of a list (scrolling included), each as its texts joined by a space. */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh view for each adapter position rather than reading children, so rows
            // off screen are included; the footer row gives LOAD_MORE.
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** The rows the list shows on screen now, each as its texts joined by a space. */
    private static List<String> shownRows(Activity activity) {
        ListView list = activity.findViewById(R.id.listQuestion);
        List<String> out = new ArrayList<>();
        // Only laid-out children, so the result depends on scroll position and screen height.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return out;
    }

    /** Waits until the app's fire-and-forget AsyncTasks (they run one at a time) are done. */
    private static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one after another, so this countdown runs only after every
        // task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            // A timeout of 30 seconds fails the test instead of hanging it.
            assertTrue(done.await(30, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Then runs the results the finished tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
