/*
 * Builds the home grid of book tiles and routes each tap by ownership. An owned book whose
 * contents rows are on the device opens its map. An owned book without contents asks to download
 * it through IntroActivity. A book the user lacks opens the purchase dialog, but only for a
 * signed-in user. Tapping a tile writes the chosen book into shared fields on Common for the next
 * screens. A finished purchase is sent to the server, then IntroActivity runs again. onResume
 * recomputes ownership each time, so the tiles' selected state follows the book table.
 */
package com.quavania.shmoop.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.IAPServerTask;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.JSValidatePurchase;
import com.quavania.shmoop.models.book.Book;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.bill.IabHelper;
import com.quavania.shmoop.util.bill.IabResult;
import com.quavania.shmoop.util.bill.Purchase;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Launcher and home screen: the sixteen book tiles and the menu. Every creation starts
 * IntroActivity (first-start data set, guest account, sync), so a relaunch after login syncs.
 */
public class BookActivity extends ActionBarActivity implements OnDownlodConfirmListener {

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Index i is book id i + 1, in the order of R.array.books and R.array.book_ids.
     */
    int[] selectors = {
            R.drawable.selector_book1_1, R.drawable.selector_book1_2,
            R.drawable.selector_book2_1, R.drawable.selector_book2_2, R.drawable.selector_book2_3, R.drawable.selector_book2_4,
            R.drawable.selector_book3_1, R.drawable.selector_book3_2, R.drawable.selector_book3_3,
            R.drawable.selector_book4_1, R.drawable.selector_book4_2,
            R.drawable.selector_book5_1, R.drawable.selector_book5_2, R.drawable.selector_book5_3, R.drawable.selector_book5_4, R.drawable.selector_book5_5,
    };

    /**
     * Titles from R.array.books, indexed like selectors, so title i belongs to book id i + 1.
     */
    String[] bookTitles;
    /**
     * Store product ids from R.array.book_ids, same indexing; one is passed to the purchase dialog
     * for an unowned tap.
     */
    String[] book_ids;
    GridLayout gridBooks;
    /**
     * Replaced by a new dialog on each call to showInappPurchase.
     */
    MindMapInAppPurchaseDialog purchaseDialog;
    IabHelper mHelper;

    private Common common;
    private DBAdapter dbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        common = (Common) getApplicationContext();
        dbAdapter = common.getDBInstatnce();
        bookTitles = getResources().getStringArray(R.array.books);
        book_ids = getResources().getStringArray(R.array.book_ids);
        // Built here but only used by onPurchaseItemSelected, which launches the purchase flow
        // through it.
        mHelper = new IabHelper(this, "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());
        findViewById(R.id.imgMenuDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        // One tile per book: its cover (drawn selected when owned) above its title.
        gridBooks = (GridLayout) findViewById(R.id.gridBooks);
        // Integer division splits the screen width evenly: 1080 pixels over 4 columns gives 270
        // per tile, and any remainder pixels are left over.
        int tileWidth = getResources().getDisplayMetrics().widthPixels / gridBooks.getColumnCount();
        for (int i = 0; i < selectors.length; i++) {
            // Copied into a final local so the anonymous listener can capture it; ids start at 1
            // while the loop index starts at 0.
            final int book_id = i + 1;
            TextView tile = new TextView(this);
            tile.setWidth(tileWidth);
            tile.setGravity(Gravity.CENTER);
            tile.setText(bookTitles[i]);
            tile.setCompoundDrawablesWithIntrinsicBounds(0, selectors[i], 0, 0);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookClick(book_id);
                }
            });
            gridBooks.addView(tile);
        }

        // Started after the grid is built, so this screen sits under IntroActivity and its
        // onResume refreshes the tiles when IntroActivity finishes.
        startActivity(new Intent(this, IntroActivity.class));
    }

    /**
     * Ids of the books the user has: the rows of the book table, or 1, 3, 7, 10 and 12 when it is
     * empty (as LearnProgressActivity and MindMapInAppProfileDialog decide).
     */
    ArrayList<Integer> ownedBooks() {
        // Built fresh on each call from the database, so a book added by a sync shows up on the
        // next call.
        ArrayList<Integer> books_id = new ArrayList<>();
        for (Book bookObj : dbAdapter.getBookInfo()) {
            books_id.add(bookObj.id);
        }
        // The fallback set only applies while the table has no rows; a single stored row replaces
        // all five defaults.
        if (books_id.isEmpty()) {
            books_id.addAll(Arrays.asList(1, 3, 7, 10, 12));
        }
        return books_id;
    }

    void bookClick(int clickedId) {
        // These Common fields are set before the ownership check, so they hold the last tapped
        // book even when nothing opens. Tapping id 3 stores index 2: the third title and
        // selector_book2_1.
        common.bookName = bookTitles[clickedId - 1];
        common.iImgId = selectors[clickedId - 1];
        common.book_id = String.valueOf(clickedId);
        common.book_product_id = book_ids[clickedId - 1];

        if (ownedBooks().contains(clickedId)) {
            // Counts the contents rows for this book; any row at all counts as downloaded.
            if (DatabaseUtils.queryNumEntries(dbAdapter.database, "contents", "book_id = ?",
                    new String[]{String.valueOf(clickedId)}) > 0) {
                Intent i = new Intent(this, ShmoopMapActivity.class);
                i.putExtra("book_id", clickedId);
                i.putExtra("book_title", bookTitles[clickedId - 1]);
                startActivity(i);
            } else {
                // Owned but not on the device yet. The size is not known before the download; the
                // data sets are under 1 MB.
                BookDownloadDialog downloadDialog = new BookDownloadDialog(this, getString(R.string.download_title),
                        selectors[clickedId - 1], bookTitles[clickedId - 1], 1,
                        getString(R.string.download), getString(R.string.cancel), clickedId);
                downloadDialog.setConfirmListener(this);
                downloadDialog.show();
            }
        } else if (ApiUtil.isNotGuest(this)) {
            // A guest tapping an unowned book gets no response at all.
            showInappPurchase(book_ids[clickedId - 1]);
        }
    }

    /**
     * Download confirmed: IntroActivity downloads the book and applies it.
     */
    @Override
    public void onConfirm(int book_id) {
        // Called through the listener that bookClick sets on the download dialog; the book_id
        // extra tells IntroActivity which book to fetch.
        Intent i = new Intent(this, IntroActivity.class);
        i.putExtra("book_id", book_id);
        startActivity(i);
    }

    void showMenu() {
        // The order here must match screens below: entry n opens screens[n].
        String[] items = {getString(R.string.label_learn_progress), getString(R.string.label_my_question),
                getString(R.string.label_ranking), getString(R.string.label_level_point),
                getString(R.string.label_contact), getString(R.string.label_login), getString(R.string.menu_books)};
        final Class<?>[] screens = {LearnProgressActivity.class, MyQuestionActivity.class, RankingActivity.class,
                LevelPointActivity.class, ContactActivity.class, LoginActivity.class};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // items has seven entries and screens six, so only index 6, the books entry,
                // reaches the profile dialog.
                if (which < screens.length) {
                    startActivity(new Intent(BookActivity.this, screens[which]));
                } else {
                    new MindMapInAppProfileDialog(BookActivity.this).show();
                }
            }
        }).show();
    }

    public void showInappPurchase(String book_id) {
        purchaseDialog = new MindMapInAppPurchaseDialog(this);
        // The back key and outside taps cannot dismiss the purchase dialog.
        purchaseDialog.setCancelable(false);
        purchaseDialog.show();
    }

    //in App Purchase
    public void onPurchaseItemSelected(String book_product_id) {
        // When the flag is off, no purchase flow starts and an alert explains why.
        if (common.IS_POSSIBLE_TO_USE_GOOGLE_PAY) {
            // RC_REQUEST tags this flow, and mPurchaseFinishedListener receives its outcome.
            mHelper.launchPurchaseFlow(this, book_product_id, RC_REQUEST, mPurchaseFinishedListener, "");
        } else {
            complain("Sorry, you can not pay using Google In App Purchase. Please check your Google Account in Setting.");
        }
    }

    // Callback for when a purchase is finished: the server validates the receipt, then a sync
    // brings the book.
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Failures go through complain, which drops the message when the user canceled.
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            // Wraps the raw purchase JSON and its signature into one object, e.g. { "data":{…},
            // "signature": "sig"}. The same two values are also sent as separate fields below.
            String receipt = "{ \"data\":" + purchase.getOriginalJson() + ", \"signature\": \"" + purchase.getSignature() + "\"}";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Reads common.userInfo, which must be set by now; the purchase dialog is only reached
            // for non-guest users.
            nameValuePairs.add(new BasicNameValuePair("access_token", common.userInfo.accessToken));
            nameValuePairs.add(new BasicNameValuePair("device_type", "android"));
            nameValuePairs.add(new BasicNameValuePair("product_code", purchase.getSku()));
            nameValuePairs.add(new BasicNameValuePair("receipt", receipt));
            nameValuePairs.add(new BasicNameValuePair("google_data", purchase.getOriginalJson()));
            nameValuePairs.add(new BasicNameValuePair("google_signature", purchase.getSignature()));
            new IAPServerTask("http://api.example/validatePurchase", nameValuePairs) {
                @Override
                protected void onPostExecute(JSValidatePurchase validated) {
                    // Runs whether validation returned a parsed reply or null; the reply is not
                    // inspected.
                    startActivity(new Intent(BookActivity.this, IntroActivity.class));
                }
            }.execute();
        }
    };

    void complain(String message) {
        // Any message containing "User canceled" is swallowed, so backing out of a purchase shows
        // nothing.
        if (message.indexOf("User canceled") < 0) {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(message);
            bld.setNeutralButton("OK", null);
            bld.create().show();
        }
    }

    @Override
    protected void onPause() {
        Common common = (Common) getApplicationContext();
        common.stopBGM();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Common common = (Common) getApplicationContext();
        common.resumeBGM();
        super.onResume();

        // The book table may have changed while IntroActivity ran.
        ArrayList<Integer> owned = ownedBooks();
        // Child i is book id i + 1 because onCreate added tiles in selectors order. onResume also
        // runs right after onCreate, so the first state is set here too.
        for (int i = 0; i < gridBooks.getChildCount(); i++) {
            gridBooks.getChildAt(i).setSelected(owned.contains(i + 1));
        }
    }
}
