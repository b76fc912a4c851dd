/*
 * Robolectric tests of the home screen and the jobs it starts: the launcher, the menu drawer, the
 * learning-progress screens, buying a book and downloading an owned one. Each test drives the real
 * activities by clicking views and then checks the intents they started, the dialogs they showed,
 * or the rows and preferences they wrote. The application's DBAdapter is shared state, so rows a
 * test inserts shape what the progress screens compute. The main looper is drained after every
 * test so that a pending click guard does not carry over into the next one.
 */
package com.quavania.shmoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.quavania.shmoop.activities.BookDownloadDialog;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.ContactActivity;
import com.quavania.shmoop.activities.LearnProgressActivity;
import com.quavania.shmoop.activities.LevelPointActivity;
import com.quavania.shmoop.activities.LoginActivity;
import com.quavania.shmoop.activities.MindMapInAppProfileDialog;
import com.quavania.shmoop.activities.MindMapInAppPurchaseDialog;
import com.quavania.shmoop.activities.MyQuestionActivity;
import com.quavania.shmoop.activities.RankingActivity;
import com.quavania.shmoop.activities.ShmoopMapActivity;
import com.quavania.shmoop.database.DBAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home jobs: the menu, learning progress, buying a book, the book tiles dialog, downloading a book. */
public class HomeTest extends AppTest {

    /**
     * Compared word for word with the alert's message, so any change to the app's text breaks both
     * purchase tests.
     */
    static final String CANNOT_PAY = "Sorry, you can not pay using Google In App Purchase. Please check your Google Account in Setting.";

    /**
     * The launch intent is looked up through the package manager rather than by naming a class, so
     * the test follows whatever activity the manifest marks as the launcher.
     */
    @Test
    public void launcherNamedInTheManifestShowsTheBooks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Activity home = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).get();
        runIntro(home);
        // Expected order is the books label first, then each entry of R.array.books; assertEquals
        // on the whole list means any extra visible text also fails.
        List<String> shown = new ArrayList<>(Arrays.asList(home.getString(R.string.label_books)));
        shown.addAll(Arrays.asList(home.getResources().getStringArray(R.array.books)));
        assertEquals(shown, texts(home.findViewById(android.R.id.content)));
        assertTrue(home.findViewById(R.id.imgMenuDrawer).isShown());
    }

    /**
     * Menu item i must start screens[i]. getNextStartedActivity consumes the intent, so each pass
     * sees only the activity its own click started.
     */
    @Test
    public void eachHomeMenuEntryOpensItsScreen() {
        Activity home = home();
        Class<?>[] screens = {LearnProgressActivity.class, MyQuestionActivity.class, RankingActivity.class,
                LevelPointActivity.class, ContactActivity.class, LoginActivity.class};
        for (int i = 0; i < screens.length; i++) {
            menu(home, i);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The item just past the six activities opens the profile dialog instead of starting a
        // screen.
        menu(home, screens.length);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MindMapInAppProfileDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void learningProgressShowsEachBookAndOpensItsBreakdown() {
        Activity home = home();
        // One of book 1's two videos watched.
        db().insertLearningActualVideo("video", 1, 105, "http://media.example/videos/1.mp4");

        Activity progress = progress(home);
        // Book 1 is owned, so its purchase image is hidden; book 2 is not, so its image stays
        // visible and, as a later test shows, opens the purchase dialog when tapped.
        assertEquals(View.GONE, progress.findViewById(R.id.imgBook1_1).getVisibility());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.imgBook1_2).getVisibility());
        // One of four kinds at 50% averages 12.5, and the circle shows the int part, 12.
        waitUntil(() -> circle(progress, R.id.prgBarBook1_1) == 12);

        Activity detail = detail(progress, R.id.prgBarBook1_1);
        assertEquals("Numbers and Operations", ((TextView) detail.findViewById(R.id.txtDetailChapter)).getText().toString());
        // The order is mindmap, explanation, lesson plan, video, as read by labels().
        assertEquals(Arrays.asList("0%", "0%", "0%", "50%"), labels(detail));
        assertEquals(12, circle(detail, R.id.prgBarDetail));
    }

    @Test
    public void progressPercentagesCountEachKindOfStudyOncePerBook() {
        Activity home = home();
        DBAdapter db = db();
        db.insertLearningActual("mindmap", 1, 102, 0);
        db.insertLearningActual("mindmap", 1, 102, 0);   // the same tap again counts once
        db.insertLearningActual("explanation", 1, 102, 0);
        db.insertLearningActual("lesson plan", 1, 105, 0);
        db.insertLearningActualVideo("video", 1, 105, "http://media.example/videos/1.mp4");
        db.insertLearningActualVideo("video", 3, 307, "http://media.example/videos/3.mp4");

        Activity progress = progress(home);
        // Book 1: mindmap 1 of 9 contents, explanation 1 of 3 branches, lesson plan 1 of 5 leaves,
        // video 1 of 2 (average 28.6). Book 3: its only video (average 25). Book 2 is not on the device.
        Activity book1 = detail(progress, R.id.prgBarBook1_1);
        // Each percentage is truncated: 1/9 is 11.1 and shows 11%, 1/3 shows 33%. The 28.6 average
        // likewise shows as 28, not 29.
        assertEquals(Arrays.asList("11%", "33%", "20%", "50%"), labels(book1));
        assertEquals(28, circle(book1, R.id.prgBarDetail));
        // Circle ids follow the grid position, not the book number: the circle at row 2, column 1
        // belongs to book 3.
        Activity book3 = detail(progress, R.id.prgBarBook2_1);
        assertEquals(Arrays.asList("0%", "0%", "0%", "100%"), labels(book3));
        assertEquals(25, circle(book3, R.id.prgBarDetail));
        // With no rows for book 2, every kind reads 0%.
        assertEquals(Arrays.asList("0%", "0%", "0%", "0%"), labels(detail(progress, R.id.prgBarBook1_2)));
    }

    @Test
    public void buyingABookFromHomeEndsInTheCannotPayMessage() {
        // The nanoTime suffix gives each run a new user name of at most nine digits.
        Activity home = signIn("buyer" + System.nanoTime() % 1000000000L);
        // Tile 2 is book 2, which a new user does not own, so the purchase dialog opens instead of
        // the map.
        tile(home, 2).performClick();
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase instanceof MindMapInAppPurchaseDialog);
        assertEquals("Fractions", ((TextView) purchase.findViewById(R.id.txtBookChosen)).getText().toString());

        purchase.findViewById(R.id.btnPurchaseInAppStore).performClick();
        // The purchase dialog closes before the cannot-pay alert appears.
        assertFalse(purchase.isShowing());
        assertEquals(CANNOT_PAY, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anUnpaidPurchaseFromProgressMarksNothingPaid() {
        Activity home = signIn("unpaid" + System.nanoTime() % 1000000000L);
        Activity progress = progress(home);
        // Both the single-book button and the buy-all button must end in the same message and
        // leave nothing paid.
        for (int button : new int[]{R.id.btnPurchaseInAppStore, R.id.btnPurchaseAll}) {
            progress.findViewById(R.id.imgBook1_2).performClick();
            Dialog purchase = ShadowDialog.getLatestDialog();
            assertTrue(purchase instanceof MindMapInAppPurchaseDialog);
            purchase.findViewById(button).performClick();
            AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(CANNOT_PAY, shadowOf(answer).getMessage().toString());
            answer.dismiss();
            // This uses a condition that is already true, placed between the two rounds of clicks
            // on imgBook1_2 so that the second click is not swallowed by the click guard described
            // at settle().
            waitUntil(() -> true);
        }

        // No key in the "gpace" preferences may end in ".isPaid" after both failed payments.
        assertTrue(progress.getSharedPreferences("gpace", Context.MODE_PRIVATE).getAll().keySet().stream()
                .noneMatch(key -> key.endsWith(".isPaid")));
        assertEquals(0, DatabaseUtils.queryNumEntries(db().database, "book", "id = 2"));
        assertEquals("", DatabaseUtils.stringForQuery(db().database,
                "select value from userProperties where key = 'isPaidMindMap'", null));
        // Reopening the screen reads the state again; book 2 must still show its purchase image.
        Activity again = progress(home);
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgBook1_2).getVisibility());
    }

    @Test
    public void bookTilesDialogMarksOwnedBooksAndOffersTheOthers() {
        Activity home = signIn("tiles" + System.nanoTime() % 1000000000L);
        // Item 6 is the entry that opened MindMapInAppProfileDialog in the menu test.
        menu(home, 6);
        Dialog tiles = ShadowDialog.getLatestDialog();
        assertTrue(tiles instanceof MindMapInAppProfileDialog);
        // A new user owns book 1 (tile 1_1) and book 3 (tile 2_1) but not book 2 (tile 1_2).
        assertTrue(selected(tiles, R.id.imgBook_1_1, R.id.txtBook_1_1));
        assertTrue(selected(tiles, R.id.imgBook_2_1, R.id.txtBook_2_1));
        assertFalse(selected(tiles, R.id.imgBook_1_2, R.id.txtBook_1_2));

        tiles.findViewById(R.id.layerPurchase2_1).performClick();   // book 3, owned: nothing to buy
        waitUntil(() -> true);
        // Tapping an owned book opens no new dialog, so the tiles dialog is still the latest one
        // and still showing.
        assertTrue(tiles.isShowing());
        assertEquals(tiles, ShadowDialog.getLatestDialog());

        tiles.findViewById(R.id.layerPurchase1_2).performClick();   // book 2
        // The tiles dialog closes before the purchase dialog for book 2 opens.
        assertFalse(tiles.isShowing());
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase instanceof MindMapInAppPurchaseDialog);
        assertEquals("Fractions", ((TextView) purchase.findViewById(R.id.txtBookChosen)).getText().toString());
    }

    @Test
    public void anOwnedBookNotOnTheDeviceIsDownloadedAndApplied() {
        Activity home = home();
        // Removing book 7's contents leaves it owned but no longer on the device, which is the
        // case the download dialog handles.
        db().database.delete("contents", "book_id = ?", new String[]{"7"});

        tile(home, 7).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof BookDownloadDialog);
        assertEquals("Geometry", ((TextView) download.findViewById(R.id.txtBookChosen)).getText().toString());
        // The download dialog reuses the purchase layout, so its confirm button has the
        // in-app-store id.
        download.findViewById(R.id.btnPurchaseInAppStore).performClick();
        assertFalse(download.isShowing());

        // The download runs in the activity started next, and that activity receives the book id
        // as an extra.
        Activity intro = next(home);
        assertEquals(7, intro.getIntent().getIntExtra("book_id", 0));
        waitUntil(intro::isFinishing);
        // Finishing the intro restores all nine content rows of book 7.
        assertEquals(9, DatabaseUtils.queryNumEntries(db().database, "contents", "book_id = 7"));

        // Now that the contents are back, the same tile opens the map directly with book_id 7
        // instead of the dialog.
        tile(home, 7).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(ShmoopMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(7, map.getIntExtra("book_id", 0));
    }

    // ---- helpers ----

    /**
     * ButterKnife's click guard stays shut until the main looper runs the click's follow-up post; a
     * test that ends right after such a click would leave every later click of the run ignored.
     */
    @After
    public void settle() {
        // Runs every task due on the main looper, including the post that reopens the click guard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DBAdapter db() {
        // The DBAdapter lives in the application object, so it outlives each activity a test
        // starts; the method name is used as it is declared.
        return ((Common) RuntimeEnvironment.getApplication()).getDBInstatnce();
    }

    /** Clicks entry {@code item} of the home menu. */
    private static void menu(Activity home, int item) {
        // The drawer opens as an AlertDialog, and the item is clicked on the latest one; this only
        // works while no later alert has been shown.
        home.findViewById(R.id.imgMenuDrawer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static Activity progress(Activity home) {
        // Menu item 0 starts LearnProgressActivity, as the menu test asserts, and next() returns
        // that started activity.
        menu(home, 0);
        return next(home);
    }

    private static int circle(Activity activity, int id) {
        // The cast fails with ClassCastException if the id is not a CircleProgress.
        return ((CircleProgress) activity.findViewById(id)).getProgress();
    }

    /** Taps a book's progress circle and lets the breakdown screen animate up to the values it was given. */
    private static Activity detail(Activity progress, int circleId) {
        progress.findViewById(circleId).performClick();
        Activity detail = next(progress);
        Intent given = detail.getIntent();
        List<String> target = new ArrayList<>();
        // The keys are in the same order as the four chart labels read by labels().
        for (String key : new String[]{"mindmap", "explanation", "lessonPlan", "video"}) {
            // The cast truncates: an extra of 11.11 becomes "11%", which matches how the screen
            // labels it.
            target.add((int) given.getDoubleExtra(key, 0) + "%");
        }
        // Both the circle and all four labels must reach their targets, so the method returns only
        // after the animation has finished.
        waitUntil(() -> circle(detail, R.id.prgBarDetail) == (int) given.getDoubleExtra("avg", 0) && labels(detail).equals(target));
        return detail;
    }

    private static List<String> labels(Activity detail) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.txtChartLabel1, R.id.txtChartLabel2, R.id.txtChartLabel3, R.id.txtChartLabel4}) {
            out.add(((TextView) detail.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Returns whether the tile image is in the selected state, and also asserts that the title is
     * bold exactly when the image is selected, so a tile that is half marked fails here.
     */
    private static boolean selected(Dialog tiles, int imageId, int titleId) {
        boolean image = false;
        for (int state : tiles.findViewById(imageId).getDrawableState()) {
            // OR-ing over all states makes the result true if any drawable state is
            // state_selected.
            image |= state == android.R.attr.state_selected;
        }
        Typeface face = ((TextView) tiles.findViewById(titleId)).getTypeface();
        assertEquals(image, face != null && (face.getStyle() & Typeface.BOLD) != 0);
        return image;
    }
}
