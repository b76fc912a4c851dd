/*
 * Confirms a purchase for the book chosen earlier. onCreate shows the image and name stored in
 * Common. The buttons pass either that book's product id or the fixed "book0_0" id to
 * onPurchaseItemSelected of the activity that opened the dialog. Either a BookActivity or a
 * LearnProgressActivity can host it, and isLearn picks which one each call goes to.
 */
package com.quavania.shmoop.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavania.shmoop.R;

public class MindMapInAppPurchaseDialog extends Dialog implements View.OnClickListener {

    private String TAG = "MindMapInAppPurchaseDialog";
    ImageView imgBookChosen;
    ImageView imgClose;
    TextView txtBookChosen;
    TextView btnPurchaseInAppStore;
    TextView btnPurchaseAll;
    public BookActivity bookActivity;
    public LearnProgressActivity learnProgressActivity;
    /**
     * Set only by the LearnProgressActivity constructor; in each mode the other activity field
     * stays null.
     */
    boolean isLearn = false;

    private Common common;

    public MindMapInAppPurchaseDialog(BookActivity findBookActivity) {
        super(findBookActivity);
        bookActivity = findBookActivity;
    }

    public MindMapInAppPurchaseDialog(LearnProgressActivity activity) {
        super(activity);
        isLearn = true;
        learnProgressActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (isLearn) {
            common = (Common) learnProgressActivity.getApplicationContext();
        } else
            common = (Common) bookActivity.getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_inapp_purchase);

        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgBookChosen = (ImageView) findViewById(R.id.imgBookChosen);
        btnPurchaseInAppStore = (TextView) findViewById(R.id.btnPurchaseInAppStore);
        btnPurchaseAll = (TextView) findViewById(R.id.btnPurchaseAll);
        txtBookChosen = (TextView) findViewById(R.id.txtBookChosen);

        imgClose.setOnClickListener(this);
        btnPurchaseInAppStore.setOnClickListener(this);
        btnPurchaseAll.setOnClickListener(this);

        // Reads values written into Common beforehand, such as by LayerClick in the profile
        // dialog.
        imgBookChosen.setImageResource(common.iImgId);
        txtBookChosen.setText(common.bookName);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (this != null) {
            // Makes a square window with both sides at 75% of the device width, so 1080 gives 810
            // by 810.
            int dlg_width = (int) (common.deviceWidth * 0.75f);
            Window window = getWindow();
            window.setLayout(dlg_width, dlg_width);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnPurchaseInAppStore:
                if (isLearn)
                    learnProgressActivity.onPurchaseItemSelected(common.book_product_id);
                else
                    bookActivity.onPurchaseItemSelected(common.book_product_id);
                break;
            case R.id.btnPurchaseAll:
                if (isLearn)
                    learnProgressActivity.onPurchaseItemSelected("book0_0");
                else
                    bookActivity.onPurchaseItemSelected("book0_0");
                break;
        }
        // Every click dismisses the dialog, including one on imgClose, which has no case of its
        // own.
        dismiss();
    }
}
