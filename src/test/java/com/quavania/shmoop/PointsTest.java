/*
 * Drives the points screens end to end in Robolectric, through the app's own views and against the
 * backend the app talks to. Most tests sign in a freshly named user, earn points by asking a
 * question, open a screen from the home menu dialog, wait for its asynchronous load, then check
 * rendered rows, dialogs or started intents. Asking gives 10 points, deleting a question shows up
 * as 10P used, and the level-card share adds 20 only once. The helpers below open menu entries,
 * register a second user, ask and delete questions, and find ranking rows by username. The @After
 * hook idles the main looper so that click guards reopen between tests.
 */
package com.quavania.shmoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.ContactActivity;
import com.quavania.shmoop.activities.HistoryActivity;
import com.quavania.shmoop.activities.LevelPointActivity;
import com.quavania.shmoop.activities.MyQuestionActivity;
import com.quavania.shmoop.activities.QViewActivity;
import com.quavania.shmoop.activities.QWriteActivity;
import com.quavania.shmoop.activities.RankingActivity;
import com.quavania.shmoop.activities.SignupActivity;
import com.quavania.shmoop.asynctask.PostSyncTask;
import com.quavania.shmoop.util.ApiUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points jobs: weekly ranking, level and points, points history, sharing the level card, contact. */
public class PointsTest extends AppTest {

    // Home menu entries (BookActivity.showMenu).
    static final int RANKING = 2, LEVEL_POINT = 3, CONTACT = 4, MY_QUESTIONS = 1;

    @Test
    public void rankingShowsTheBackendRanksWithMyRowHighlighted() {
        // A distinct name per run keeps this user apart from every user that is already
        // registered, so the ranking rows can be found by name.
        String me = unique("rk");
        Activity home = signIn(me);
        ask(home);
        // my profile picture, saved as MyProfileActivity saves one
        ArrayList<NameValuePair> picture = new ArrayList<>();
        picture.add(new BasicNameValuePair("access_token", ((Common) home.getApplication()).userInfo.accessToken));
        picture.add(new BasicNameValuePair("profile_picture", "drawable://" + R.drawable.minimap_1));
        new PostSyncTask(ApiUtil.API_URL + "/user/update", picture).executeClient(ApiUtil.API_URL + "/user/update", picture);
        String other = unique("ro");
        // This user never asks a question, so the ranking shows 0 points for them.
        register(other);

        RankingActivity ranking = (RankingActivity) menu(home, RANKING);
        ListView list = (ListView) ranking.findViewById(R.id.listRanking);
        // The adapter is only set once the ranking has arrived, so a null adapter means the data
        // is still loading.
        waitUntil(() -> list.getAdapter() != null);

        // My 10 points of this week put me above the other user's 0.
        View mine = row(list, me), theirs = row(list, other);
        assertEquals("10", ((TextView) mine.findViewById(R.id.txtUserPoint)).getText().toString());
        assertEquals("0", ((TextView) theirs.findViewById(R.id.txtUserPoint)).getText().toString());
        assertTrue(rank(mine) < rank(theirs));
        // Only my row's content layer gets the divider colour as its background. The other row has
        // no background at all.
        assertEquals(ranking.getResources().getColor(R.color.divider), colour(mine.findViewById(R.id.layerContent)));
        assertNull(theirs.findViewById(R.id.layerContent).getBackground());

        // A row view the list reuses for another user loses my highlight and my picture.
        int mineAt = position(list, me), theirsAt = position(list, other);
        // A fresh view for my position starts with the placeholder. Waiting until the drawable
        // changes proves that my picture has loaded into it.
        View reused = list.getAdapter().getView(mineAt, null, list);
        ImageView shown = reused.findViewById(R.id.imgProfile);
        waitUntil(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.ic_profile);
        // The same view is passed back as convertView for the other user, which is how a scrolling
        // list reuses rows. The asserts below need the adapter to reset both the background and
        // the image.
        list.getAdapter().getView(theirsAt, reused, list);
        assertTrue(texts(reused).contains(other));
        assertNull(reused.findViewById(R.id.layerContent).getBackground());
        assertEquals(R.drawable.ic_profile, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rankingOfflineTellsTheUserAndClosesOnOk() {
        Activity home = signIn(unique("rf"));
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees that it is offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        RankingActivity ranking = (RankingActivity) menu(home, RANKING);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(ranking.getString(R.string.connection_txt)));
        // button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        // Lets queued main-thread work run, so that the finish() posted by the OK click takes
        // effect before the check.
        waitUntil(() -> true);
        assertTrue(ranking.isFinishing());
    }

    @Test
    public void rankingErrorPageClosesTheLoadingDialog() throws Exception {
        Activity home = signIn(unique("re"));
        // an error page, as a proxy would answer
        answer(200, "<html><body>Service unavailable</body></html>", new String[]{"http", "https"}, "/ranking");
        RankingActivity ranking = (RankingActivity) menu(home, RANKING);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertNull(((ListView) ranking.findViewById(R.id.listRanking)).getAdapter());
    }

    @Test
    public void rankingStopsTheMusicWhenTheAppIsLeft() {
        home();
        // Uses the shared helper that leaves the given screen and checks that the music stops.
        leavingStopsMusic(RankingActivity.class);
    }

    @Test
    public void levelAndPointsShowMyNameLevelAndPoints() {
        String me = unique("lv");
        Activity home = signIn(me);
        ask(home);

        // One question gives level 1 and 10 points, read from the level screen's three text views.
        Activity level = menu(home, LEVEL_POINT);
        assertEquals(me, text(level, R.id.txtUsername));
        assertEquals("1", text(level, R.id.txtUserLevel));
        assertEquals("10", text(level, R.id.txtUserPoint));
    }

    @Test
    public void historyListsAcquiredAndUsedPointsUnderTheirFilters() {
        // The user asked and then deleted a question, so there is one entry in each list.
        HistoryActivity history = history("hi");
        ListView acquired = (ListView) history.findViewById(R.id.listRankingA), used = (ListView) history.findViewById(R.id.listRankingU);
        // A count above 1 is needed because each list also holds a footer row, so a real entry is
        // only there once the count passes 1.
        waitUntil(() -> acquired.getAdapter().getCount() > 1);
        View screen = history.getWindow().getDecorView();
        assertTrue(texts(screen).contains("Asked a question"));
        assertFalse(texts(screen).contains("Deleted a question"));

        // The "used" filter hides the acquired list and shows the deletion, which cost 10P.
        history.findViewById(R.id.txtFilterUsed).performClick();
        waitUntil(() -> true);
        assertEquals(View.GONE, acquired.getVisibility());
        assertTrue(texts(screen).contains("Deleted a question"));
        assertTrue(texts(screen).contains("10P"));
        assertFalse(texts(screen).contains("Asked a question"));

        history.findViewById(R.id.txtFilterAcquired).performClick();
        waitUntil(() -> true);
        assertEquals(View.GONE, used.getVisibility());
        assertTrue(texts(screen).contains("Asked a question"));
    }

    @Test
    public void historyLoadMoreOnOneListDoesNotRepeatTheOther() {
        HistoryActivity history = history("hm");
        ListView acquired = (ListView) history.findViewById(R.id.listRankingA), used = (ListView) history.findViewById(R.id.listRankingU);
        waitUntil(() -> used.getAdapter().getCount() > 1);
        int acquiredRows = acquired.getAdapter().getCount(), usedRows = used.getAdapter().getCount();

        // "Load more" of the acquired list: page 2 is empty, so its footer goes; the used list stays as it was.
        acquired.getAdapter().getView(acquiredRows - 1, null, acquired).findViewById(R.id.footer_text).performClick();
        // The count drops by one only because the footer is removed when the page comes back
        // empty.
        waitUntil(() -> acquired.getAdapter().getCount() == acquiredRows - 1);
        assertEquals(usedRows, used.getAdapter().getCount());
    }

    @Test
    public void shareMyLevelCardOpensTheShareChooserAndEarnsThePointOnce() {
        Activity home = signIn(unique("sh"));
        LevelPointActivity level = (LevelPointActivity) menu(home, LEVEL_POINT);
        // The user is new and has asked nothing, so they start at 0 points.
        assertEquals("0", text(level, R.id.txtUserPoint));

        level.findViewById(R.id.btnShare).performClick();
        // The "Shared" preference turns true once the share has been recorded, which is the signal
        // that the share flow has finished.
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(level).getBoolean("Shared", false));
        Intent share = shadowOf(level).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // A second share still opens the chooser, but the point total below must stay at 20. The
        // share earns 20 points once, not 20 per share.
        level.findViewById(R.id.btnShare).performClick();
        waitUntil(() -> shadowOf(level).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_SEND, shadowOf(level).getNextStartedActivity().getAction());
        // The level screen is reopened from the menu so that the points are loaded fresh instead
        // of read from the screen opened earlier.
        assertEquals("20", text(menu(home, LEVEL_POINT), R.id.txtUserPoint));
    }

    @Test
    public void contactLinksOpenTheTwoWebSites() {
        ContactActivity contact = (ContactActivity) menu(home(), CONTACT);
        contact.findViewById(R.id.txtGWeb).performClick();
        Intent g = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, g.getAction());
        assertEquals("http://" + contact.getString(R.string.g_web), g.getDataString());
        contact.findViewById(R.id.txtSWeb).performClick();
        assertEquals("http://" + contact.getString(R.string.s_web), shadowOf(contact).getNextStartedActivity().getDataString());
    }

    // ---- helpers ----

    /**
     * ButterKnife's click guard stays shut until the main looper runs the click's follow-up post; a
     * test that ends right after such a click would leave every later click of the run ignored.
     */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String unique(String prefix) {
        // Adds the last nine digits of nanoTime to the prefix. For example, "rk" with nanoTime
        // 5123456789 gives "rk123456789". The clock moves between calls, so two names made in a
        // row differ.
        return prefix + System.nanoTime() % 1000000000L;
    }

    /** Opens entry {@code item} of the home menu and builds the screen it starts. */
    private static Activity menu(Activity home, int item) {
        // The drawer icon opens an AlertDialog list. clickOnItem selects an entry by index (see
        // the constants above), and next() returns the activity that the click started.
        home.findViewById(R.id.imgMenuDrawer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        return next(home);
    }

    /** A second registered user (signed up through the app, not logged in on this device). */
    private static void register(String username) {
        Activity signup = start(SignupActivity.class);
        type(signup, R.id.txtUsername, username);
        type(signup, R.id.txtEmail, username + "@example.com");
        type(signup, R.id.txtPassword, "secret1");
        // The earlier dialog is remembered so that the wait only ends on a new dialog, the one
        // signup shows once its request has answered.
        Dialog before = ShadowDialog.getLatestDialog();
        signup.findViewById(R.id.btnSignup).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Asks a question on a content item, as the question list's write button does. */
    private static void ask(Activity home) {
        // Builds the same extras the write button passes: content id "105" and the signed-in
        // access token.
        Intent intent = new Intent(home, QWriteActivity.class);
        intent.putExtra("content_id", "105");
        intent.putExtra("access_token", ((Common) home.getApplication()).userInfo.accessToken);
        Activity write = launch(QWriteActivity.class, intent).get();
        type(write, R.id.txtQuestionTitle, "Place value");
        type(write, R.id.txtQuestionText, "Why does 0 matter in 105?");
        write.findViewById(R.id.btnWrite).performClick();
        // The write screen finishing is taken as the sign that the question was posted.
        waitUntil(write::isFinishing);
    }

    /** My questions -> the first question -> delete -> confirm. */
    private static void deleteMyQuestion(Activity home) {
        MyQuestionActivity mine = (MyQuestionActivity) menu(home, MY_QUESTIONS);
        ListView list = (ListView) mine.findViewById(R.id.listQuestion);
        // Footer rows are subtracted, so the wait ends only when at least one real question row is
        // there.
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() > 0);
        list.performItemClick(null, 0, 0);
        QViewActivity view = (QViewActivity) next(mine);
        // The delete icon becomes visible only after the question has loaded on the view screen.
        waitUntil(() -> view.findViewById(R.id.imgDelete).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.imgDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(view::isFinishing);
    }

    /** A new user who asked and then deleted a question, on the point history screen. */
    private static HistoryActivity history(String prefix) {
        // Ask and then delete, so that the history has an acquired entry and a used entry.
        Activity home = signIn(unique(prefix));
        ask(home);
        deleteMyQuestion(home);
        Activity level = menu(home, LEVEL_POINT);
        level.findViewById(R.id.btnHistory).performClick();
        return (HistoryActivity) next(level);
    }

    private static int position(ListView list, String username) {
        // Builds a fresh view for each position and matches it on its visible texts. This is O(n)
        // views per lookup.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(username)) {
                return i;
            }
        }
        // Throwing an AssertionError makes a missing user fail the test with their name, not with
        // an index error.
        throw new AssertionError(username + " is not in the ranking");
    }

    private static View row(ListView list, String username) {
        // Returns a newly built view for the row, not the one the ListView is showing.
        return list.getAdapter().getView(position(list, username), null, list);
    }

    private static int rank(View row) {
        // Parses the rank text as an int. Any non-numeric text throws NumberFormatException.
        return Integer.parseInt(((TextView) row.findViewById(R.id.txtRanking)).getText().toString());
    }

    private static int colour(View view) {
        Drawable background = view.getBackground();
        // Gives 0 for a missing or non-colour background, so a colour comparison fails cleanly
        // instead of throwing.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }
}
