/*
 * Shows study progress for 16 books as circular bars beside book images, and lets a non-guest user
 * buy a book through Google in-app billing. onCreate binds the views and loads books and progress
 * rows from the database held by the Common application object. It hides the images of listed
 * books and animates each bar up to its average. Position i is shared by bookList, prgList,
 * selectors, bookTitles, book_ids and result, so resources and rows must follow the layout's
 * order. A finished purchase is sent to a server task, recorded locally, followed by an inventory
 * query, and the app then relaunches.
 */
package com.quavania.shmoop.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.IAPServerTask;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.JSValidatePurchase;
import com.quavania.shmoop.models.book.Book;
import com.quavania.shmoop.models.progress.Progress;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.SharedPrefUtil;
import com.quavania.shmoop.util.bill.IabHelper;
import com.quavania.shmoop.util.bill.IabResult;
import com.quavania.shmoop.util.bill.Inventory;
import com.quavania.shmoop.util.bill.Purchase;
import com.github.lzyzsd.circleprogress.CircleProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LearnProgressActivity extends ActionBarActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.imgMenuDrawer)
    ImageView imgMenuDrawer;

    /**
     * Title per book position, read from R.array.books; bookClick indexes it with clickedId - 1,
     * so it needs at least 16 entries in layout order.
     */
    String[] bookTitles;

    /**
     * Bars in the same position order as bookList; the progress timer and showDetail both pair
     * index i here with result.get(i).
     */
    @Bind({R.id.prgBarBook1_1, R.id.prgBarBook1_2,
            R.id.prgBarBook2_1, R.id.prgBarBook2_2, R.id.prgBarBook2_3, R.id.prgBarBook2_4,
            R.id.prgBarBook3_1, R.id.prgBarBook3_2, R.id.prgBarBook3_3,
            R.id.prgBarBook4_1, R.id.prgBarBook4_2,
            R.id.prgBarBook5_1, R.id.prgBarBook5_2, R.id.prgBarBook5_3, R.id.prgBarBook5_4, R.id.prgBarBook5_5,
    })
    List<CircleProgress> prgList;

    /**
     * Book images at positions 0 to 15. initBooks hides entry id - 1 for each listed book id, and
     * bookClick turns a view's position into a 1-based book id.
     */
    @Bind({
            R.id.imgBook1_1, R.id.imgBook1_2, R.id.imgBook2_1, R.id.imgBook2_2, R.id.imgBook2_3, R.id.imgBook2_4,
            R.id.imgBook3_1, R.id.imgBook3_2, R.id.imgBook3_3,
            R.id.imgBook4_1, R.id.imgBook4_2,
            R.id.imgBook5_1, R.id.imgBook5_2, R.id.imgBook5_3, R.id.imgBook5_4, R.id.imgBook5_5,
    })
    List<ImageView> bookList;

    /**
     * Progress rows, replaced in onCreate by dbAdapter.getProgress(); row i feeds bar i.
     */
    ArrayList<Progress> result = new ArrayList<>();
    DBAdapter dbAdapter = null;

    /**
     * Drawable per position, handed to common.iImgId when that book is tapped.
     */
    int[] selectors = {
            R.drawable.selector_book1_1,
            R.drawable.selector_book1_2,
            R.drawable.selector_book2_1,
            R.drawable.selector_book2_2,
            R.drawable.selector_book2_3,
            R.drawable.selector_book2_4,
            R.drawable.selector_book3_1,
            R.drawable.selector_book3_2,
            R.drawable.selector_book3_3,
            R.drawable.selector_book4_1,
            R.drawable.selector_book4_2,
            R.drawable.selector_book5_1,
            R.drawable.selector_book5_2,
            R.drawable.selector_book5_3,
            R.drawable.selector_book5_4,
            R.drawable.selector_book5_5,
    };

    ArrayList<Book> books = new ArrayList<>();
    /**
     * 1-based book ids from the database, or five default ids when it returns none. They decide
     * which images are hidden and which taps skip the purchase dialog.
     */
    ArrayList<Integer> books_id = new ArrayList<>();


    private Common common;

    /**************************************/
    /********* In App Purchase ************/
    /**************************************/

    private AsyncTask<String, String, JSValidatePurchase> mIAPServerTask;


    ProgressDialog progress;

    String TAG = "LearnProgress";
    MindMapInAppPurchaseDialog purchaseDialog;
    /**
     * Every subject id plus All, each ended by |, so an id is matched by searching for id + |. It
     * is written as a whole when product book0_0 is paid.
     */
    String allSubjects = "1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16|All|";
    /**
     * Product ids whose .isPaid and .paidDate preferences are checked when purchases are restored.
     */
    String[] book_paid_ids;
    /**
     * Product ids by book position from R.array.book_ids; initializeOwnedItems sorts this same
     * array in place before binary searching it.
     */
    String[] book_ids;
    // The helper object
    IabHelper mHelper;
    /**
     * Latest successful purchase, kept so it can be saved after the server request is started.
     */
    private Purchase purchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_progress);
        // Must follow setContentView, since binding looks up every annotated id in the layout just
        // set and throws if one is missing.
        ButterKnife.bind(this);
        // The application object is the Common subclass, holding the database, the chosen book and
        // the paid-subject string that the methods below read and update.
        common = (Common) getApplicationContext();
        dbAdapter = common.getDBInstatnce();
        bookTitles = getResources().getStringArray(R.array.books);

        toolbar.setNavigationIcon(R.drawable.btn_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgMenuDrawer.setVisibility(View.GONE);

        // Runs before the timer starts and fills books_id, which bookClick later reads.
        initBooks();
        result = dbAdapter.getProgress();
        book_ids = getResources().getStringArray(R.array.book_ids);
        book_paid_ids = getResources().getStringArray(R.array.book_paid_ids);


        // Step each progress bar up to its average until all 16 are done
        final Timer timer = new Timer();
        // Starts after 500 ms and fires every 10 ms on a timer thread; each tick moves its work to
        // the UI thread, because views may only be changed there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Recounted on every tick: the number of bars already equal to their
                        // target.
                        int timerDone = 0;
                        for (int i = 0; i < result.size(); i++) {
                            // The target is the average cut to an int, so 75.6 becomes 75. A bar
                            // at 0 climbs one step per tick and reaches 75 after 75 ticks, about
                            // 750 ms after the 500 ms delay.
                            if ((int) result.get(i).getAvg() != prgList.get(i).getProgress()) {
                                prgList.get(i).setProgress(prgList.get(i).getProgress() + 1);
                            } else {
                                timerDone++;
                            }
                        }
                        // Stops the timer only when all 16 bars in prgList are at target on the
                        // same tick.
                        if (timerDone == 16) {
                            timer.cancel();
                        }
                    }
                });
            }
        }, 500, 10);
    }

    /**
     * Called once from onCreate; books_id is only ever added to, so calling this again would add
     * duplicate ids.
     */
    public void initBooks() {
        books = dbAdapter.getBookInfo();


        if (books != null && books.size() != 0) {
            for (Book bookObj : books) {
                books_id.add(bookObj.id);
            }
        } else {
            // Fallback ids when the database gives null or no rows. These five positions count as
            // listed, so their images are hidden and taps on them skip the purchase dialog.
            books_id.add(1);
            books_id.add(3);
            books_id.add(7);
            books_id.add(10);
            books_id.add(12);
        }
        for (int book : books_id) {
            // Id 0 is skipped. Any other id is used as a 1-based index into the 16 images, so it
            // must be 1 to 16.
            if (book != 0) {
                bookList.get(book - 1).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listener when select book.
     *
     * @param v
     */
    @OnClick({
            R.id.imgBook1_1, R.id.imgBook1_2,
            R.id.imgBook2_1, R.id.imgBook2_2, R.id.imgBook2_3, R.id.imgBook2_4,
            R.id.imgBook3_1, R.id.imgBook3_2, R.id.imgBook3_3,
            R.id.imgBook4_1, R.id.imgBook4_2,
            R.id.imgBook5_1, R.id.imgBook5_2, R.id.imgBook5_3, R.id.imgBook5_4, R.id.imgBook5_5,
    })
    void bookClick(ImageView v) {
        // findViewById returns the tapped image when ids are unique, so indexOf gives its 0-based
        // position; adding 1 makes the book id, e.g. imgBook2_1 at position 2 gives 3.
        int clickedId = bookList.indexOf(findViewById(v.getId())) + 1;
        // 책 선택
        common.bookName = bookTitles[clickedId - 1];
        // These common fields are set even when no dialog follows; savePurchaseData later reads
        // common.book_id as the book to record.
        common.iImgId = selectors[clickedId - 1];
        common.book_id = String.valueOf(clickedId);
        common.book_product_id = book_ids[clickedId - 1];

        // In app purchase. 구입여부 확인.
        if (!books_id.contains(clickedId) && ApiUtil.isNotGuest(this)) {
            // Guests and books already in books_id get no dialog.
            showInappPurchase(book_ids[clickedId - 1]);
        }
    }

    public void showInappPurchase(String book_id) {
        purchaseDialog = new MindMapInAppPurchaseDialog(this);
        // Not cancelable, so back presses and outside taps leave it open; closeInappBackToIntro
        // dismisses it after a purchase.
        purchaseDialog.setCancelable(false);
        purchaseDialog.show();
    }

    //in App Purchase
    public void onPurchaseItemSelected(String book_product_id) {
        // When the application's flag reports that Google billing cannot be used, the user gets an
        // alert instead of the purchase flow.
        if (common.IS_POSSIBLE_TO_USE_GOOGLE_PAY) {
            String payload = "";
            // RC_REQUEST tags the activity result of the billing flow; the outcome is reported to
            // mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(this, book_product_id, RC_REQUEST, // onActivityResult 의 requestCode
                    mPurchaseFinishedListener, payload);
        } else {
            complain("Sorry, you can not pay using Google In App Purchase. Please check your Google Account in Setting.");
        }
    }

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // With no helper the result is ignored.
            if (mHelper == null) return;
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
            } else {
                Log.d(TAG, "Query inventory was successful.");

                // Owned items are copied into local records only if at least one product already
                // has its .isPaid flag saved; with none saved, nothing is written.
                boolean previousSavedFlag = false;
                for (String prdId : book_paid_ids) {
                    if (SharedPrefUtil.getSharedInfo(LearnProgressActivity.this, prdId + ".isPaid", false)) {
                        previousSavedFlag = true;
                        break;
                    }
                }

                List<String> ownedProductIds = inventory.getAllOwnedSkus();

                // Each owned SKU goes through the string overload of savePurchaseData, which
                // records common.book_id, not a number taken from the SKU, for anything other than
                // book0_0.
                for (String purchaseIn : ownedProductIds) {
                    if (previousSavedFlag) {
                        // 값이저장된 경우만 저장함
                        savePurchaseData(purchaseIn);
                    }
                }


                try {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    if (netInfo == null || !netInfo.isConnected())
                        throw new Exception(getString(R.string.network_error));

                } catch (Exception e) {
                    return;
                }
            }
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                            if (mHelper == null)
                                return;

                            if (result.isFailure()) {
                                complain("Error purchasing: " + result);
                            } else {
                                // Reached only on success; the SKU is the product id sent to the
                                // server and used in the local records.
                                String prd_id = purchase.getSku();
                                purchased = purchase;

                                // Reloaded so that the access token sent below is the one
                                // currently stored in the database.
                                common.userInfo = dbAdapter.getUserInfo();

                                // Wraps the store's JSON and signature in one JSON string, e.g.
                                // data {"a":1} and signature S give { "data":{"a":1}, "signature":
                                // "S"}.
                                String receipt = "{ \"data\":" + purchase.getOriginalJson() + ", \"signature\": \"" + purchase.getSignature() + "\"}";

                                String[] parameters = new String[]{
                                        common.userInfo.accessToken,            // Security token
                                        prd_id,
                                        receipt,
                                        purchase.getOriginalJson(),
                                        purchase.getSignature(),
                                        "1",
                                        "android"
                                };

                                // Anything thrown while starting the server requests is printed
                                // and swallowed, so the local save, restore and relaunch below
                                // still run.
                                try {
                                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                    nameValuePairs.add(new BasicNameValuePair("access_token", common.userInfo.accessToken));
                                    nameValuePairs.add(new BasicNameValuePair("device_type", "android"));
                                    nameValuePairs.add(new BasicNameValuePair("product_code", prd_id));
                                    nameValuePairs.add(new BasicNameValuePair("receipt", receipt));
                                    nameValuePairs.add(new BasicNameValuePair("google_data", purchase.getOriginalJson()));
                                    nameValuePairs.add(new BasicNameValuePair("google_signature", purchase.getSignature()));

                                    new IAPServerTask("http://api.example/validatePurchase", nameValuePairs).execute();
                                    mIAPServerTask.execute(parameters);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Saving through the Purchase overload also lets its purchase time
                                // update the most recent paid date.
                                if (purchased != null) {
                                    savePurchaseData(purchased);
                                }


                                // Re-queries the store inventory and rebuilds paidMindMaps from
                                // the saved flags before the screen is left.
                                restorePurchases();

                                // 상점창에서 돌아감
                                closeInappBackToIntro();
                            }
                        }
                    };


    void complain(String message) {
        // Messages containing User canceled are dropped, so backing out of the purchase screen
        // shows no alert; indexOf returns -1 when that text is absent.
        if (message.indexOf("User canceled") < 0) {
            alert(message);
        }
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A null listener means OK only closes the dialog.
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    public void closeInappBackToIntro() {
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
        }

        // 매번 새로고침
        doRestart(this);
    }

    public void doRestart(Context c) {
        // Relaunch the default start activity of this package
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // If the start activity is already in the task, CLEAR_TOP finishes every activity above
        // it, this one included, so the app reloads from that screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    public void restorePurchases(){
        try {
            // Both early returns still pass through finally, so the dismiss timer is scheduled on
            // every call.
            if (mHelper == null)
                return;
            if (mGotInventoryListener == null)
                return;
            // mGotInventoryListener handles the query result; initializeOwnedItems below reads
            // only the flags already saved in preferences, not this result.
            mHelper.queryInventoryAsync(mGotInventoryListener);

            //아래는 구입여부를 초기화시키는부분
            initializeOwnedItems();

        }finally{
            // Dismisses the progress dialog, if one is set, 2 seconds later.
            final Timer timerProgressBar = new Timer();

            timerProgressBar.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            }, 2000);
        }
    }

    void initializeOwnedItems() {
        try {
            // There is one key, so each loop over keys makes a single update to the userProperties
            // row whose key is isPaidMindMap.
            String[] keys = {"isPaidMindMap"};
            String book_paid_id = "";
            for (String book_product_id : book_paid_ids) {

                // Keeps the largest saved paid date in common.recentPaidDate. A missing value
                // reads as 0, while a non-numeric one throws and ends the whole loop through the
                // catch below.
                long recentDate = Long.parseLong(SharedPrefUtil.getSharedInfo(this, book_product_id + ".paidDate", "0"));
                if (recentDate > common.recentPaidDate) {
                    common.recentPaidDate = recentDate;
                }

                boolean isPaid = SharedPrefUtil.getSharedInfo(this, book_product_id + ".isPaid", false);

                if (isPaid) {

                    // A paid book0_0 marks every subject and returns at once, so the dates and
                    // flags of later products are not read.
                    if (book_product_id.equals("book0_0")) {

                        HashMap<String, String> colVals = new HashMap<String, String>();
                        for (String key : keys) {
                            colVals.put("value", allSubjects);
                            dbAdapter.updateSQL("userProperties", colVals, "key = '" + key + "'");
                        }

                        common.paidMindMaps = allSubjects;

                        return;
                    } else {
                        // itemId Search using arrays
                        Arrays.sort(book_ids);

                        // Arrays.sort above reorders book_ids in place, which binarySearch
                        // requires; this presence check looks for the product id followed by |.
                        if (common.paidMindMaps.indexOf(book_product_id + "|") < 0) {

                            // Set isPaidMindmap
                            HashMap<String, String> colVals = new HashMap<String, String>();
                            for (String key : keys) {
                                // The value is the product's 1-based position in the sorted array;
                                // e.g. sorted ids [p, q, r] and product q give 2, so 1| becomes
                                // 1|2|. A product missing from book_ids gives 0 or less.
                                int structure_num = Arrays.binarySearch(book_ids, book_product_id) + 1;
                                book_paid_id = String.valueOf(structure_num);
                                colVals.put("value", common.paidMindMaps + book_paid_id + "|");
                                dbAdapter.updateSQL("userProperties", colVals, "key = '" + key + "'");
                            }
                            common.paidMindMaps += book_paid_id + "|";
                        }
                    }
                }
            }
        } catch (Exception ce) {
            // Errors are logged, and any products after the failing one are left unprocessed.
            Log.e(TAG, ce.toString(), ce);
        }
    }

    void savePurchaseData(Purchase purchase) {
        savePurchaseData(purchase.getSku());

        // Update the most recent paid date
        if (purchase.mPurchaseTime > 0 && common.recentPaidDate < purchase.mPurchaseTime) {
            // The preference stores the current clock time while memory stores the purchase time;
            // both are updated only when the purchase is newer than the value held.
            SharedPrefUtil.saveUserDataByString(this, "recentPaidDate", String.valueOf(System.currentTimeMillis()));
            common.recentPaidDate = purchase.mPurchaseTime;
        }
    }

    void savePurchaseData(String book_product_id) {
        String[] keys = {"isPaidMindMap"};

        // book0_0 marks every subject paid, in the database and in memory, and always saves its
        // own .isPaid flag.
        if (book_product_id.equals("book0_0")) {
            HashMap<String, String> colVals = new HashMap<String, String>();
            for (String key : keys) {
                colVals.put("value", allSubjects);
                dbAdapter.updateSQL("userProperties", colVals, "key = '" + key + "'");
            }

            SharedPrefUtil.saveUserData(this, "book0_0.isPaid", true);
            common.paidMindMaps = allSubjects;
        } else {
            // Set isPaidMindmap
            if (common.paidMindMaps.indexOf(common.book_id + "|") < 0) {
                // Appends common.book_id, the book last tapped in bookClick, only when it is not
                // already in paidMindMaps, and saves the product's .isPaid flag in that case only.
                HashMap<String, String> colVals = new HashMap<String, String>();
                for (String key : keys) {
                    colVals.put("value", common.paidMindMaps + common.book_id + "|");
                    dbAdapter.updateSQL("userProperties", colVals, "key = '" + key + "'");
                }
                SharedPrefUtil.saveUserData(this, book_product_id + ".isPaid", true);
                common.paidMindMaps += common.book_id + "|";
            }
        }


    }

    /**
     * 진행도를 누르는 경우.
     *
     * @param v
     */
    @OnClick({R.id.prgBarBook1_1, R.id.prgBarBook1_2,
            R.id.prgBarBook2_1, R.id.prgBarBook2_2, R.id.prgBarBook2_3, R.id.prgBarBook2_4,
            R.id.prgBarBook3_1, R.id.prgBarBook3_2, R.id.prgBarBook3_3,
            R.id.prgBarBook4_1, R.id.prgBarBook4_2,
            R.id.prgBarBook5_1, R.id.prgBarBook5_2, R.id.prgBarBook5_3, R.id.prgBarBook5_4, R.id.prgBarBook5_5,})
    void showDetail(View v) {
        // 0-based position of the tapped bar; result must have a row at that position, or get
        // throws.
        int clickedID = prgList.indexOf(findViewById(v.getId()));

        Intent i = new Intent(this, LearnDetailActivity.class);
        i.putExtra("avg", result.get(clickedID).getAvg());
        i.putExtra("mindmap", result.get(clickedID).mindmap);
        i.putExtra("explanation", result.get(clickedID).explanation);
        i.putExtra("lessonPlan", result.get(clickedID).lessonPlan);
        i.putExtra("video", result.get(clickedID).video);
        // The title comes from R.array.books at the same position, read again from resources
        // rather than from bookTitles.
        i.putExtra("book_title", getResources().getStringArray(R.array.books)[prgList.indexOf(findViewById(v.getId()))]);

        startActivity(i);
    }

    @Override
    protected void onPause() {
        Common common = ((Common) getApplicationContext());
        // Background music stops while this screen is hidden and resumes in onResume, both through
        // the shared application object.
        common.stopBGM();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Common common = ((Common) getApplicationContext());
        common.resumeBGM();
        super.onResume();
    }
}
