/*
 * Shows a grid of sixteen book layouts, marks the books the database reports as owned, and opens a
 * purchase when a book that is not owned is clicked. onCreate must run before any click: it loads
 * the title and product-id arrays, fills books_id from DBAdapter.getBookInfo, and binds bookList
 * through ButterKnife. LayerClick writes the chosen book's name, image, id and product id into the
 * shared Common application object, which MindMapInAppPurchaseDialog later reads, and then asks
 * the BookActivity context to show the purchase.
 */
package com.quavania.shmoop.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavania.shmoop.R;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.book.Book;
import com.quavania.shmoop.util.ApiUtil;

import java.util.ArrayList;
import java.util.List;

public class MindMapInAppProfileDialog extends Dialog implements View.OnClickListener {

    private String TAG = getClass().getName();
    /**
     * Holds the 1-based ids of owned books; onCreate fills it and LayerClick checks it to decide
     * whether a click leads to a purchase.
     */
    ArrayList<Integer> books_id = new ArrayList<>();

    String[] bookTitles;
    String[] book_ids;

    ImageView imgClose;

    /**
     * Indexed by position in bookList, so entry 0 belongs to layerPurchase1_1; the order must
     * match bookList and the book arrays.
     */
    int selectors[] = {R.drawable.selector_book1_1, R.drawable.selector_book1_2, R.drawable.selector_book2_1,
            R.drawable.selector_book2_2, R.drawable.selector_book2_3, R.drawable.selector_book2_4,
            R.drawable.selector_book3_1, R.drawable.selector_book3_2, R.drawable.selector_book3_3,
            R.drawable.selector_book4_1, R.drawable.selector_book4_2, R.drawable.selector_book5_1,
            R.drawable.selector_book5_2, R.drawable.selector_book5_3, R.drawable.selector_book5_4,
            R.drawable.selector_book5_5};

    @Bind({R.id.layerPurchase1_1, R.id.layerPurchase1_2, R.id.layerPurchase2_1, R.id.layerPurchase2_2, R.id.layerPurchase2_3, R.id.layerPurchase2_4,
            R.id.layerPurchase3_1, R.id.layerPurchase3_2, R.id.layerPurchase3_3, R.id.layerPurchase4_1, R.id.layerPurchase4_2, R.id.layerPurchase5_1,
            R.id.layerPurchase5_2, R.id.layerPurchase5_3, R.id.layerPurchase5_4, R.id.layerPurchase5_5})
    List<LinearLayout> bookList;

    public Context context;
    private Common common;
    private DBAdapter dbAdapter;

    public MindMapInAppProfileDialog(Context context) {

        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Casts the application context to Common, which throws if the application class is
        // anything else.
        common = (Common) context.getApplicationContext();
        dbAdapter = common.getDBInstatnce();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_inapp_profile);

        // Needs the layout set above; fills bookList and attaches the LayerClick listeners.
        ButterKnife.bind(this);

        bookTitles = context.getResources().getStringArray(R.array.books);
        book_ids = context.getResources().getStringArray(R.array.book_ids);

        imgClose = (ImageView) findViewById(R.id.imgClose);

        imgClose.setOnClickListener(this);

        ArrayList<Book> books = new ArrayList<>();
        books = dbAdapter.getBookInfo();

        // When the database returns no rows, five fixed ids count as owned, so clicks on books 1,
        // 3, 7, 10 and 12 open no purchase.
        if (books != null && books.size() != 0) {
            for (Book bookObj : books) {
                books_id.add(bookObj.id);
            }
        } else {
            books_id.add(1);
            books_id.add(3);
            books_id.add(7);
            books_id.add(10);
            books_id.add(12);
        }

        // Mark owned books as selected and bold their titles
        if (books != null) {
            for (Book bookObj : books) {

                // Book id n reads entry n-1 of book_ids and drops its first four characters to
                // build view names, which getIdentifier resolves at runtime.
                String postBookIdentifier = book_ids[bookObj.id - 1].substring(4);
                String imgViewName = "imgBook_" + postBookIdentifier;
                String txtViewName = "txtBook_" + postBookIdentifier;
                int idImg = context.getApplicationContext().getResources().getIdentifier(imgViewName, "id", context.getApplicationContext().getPackageName());
                int idTxt = context.getApplicationContext().getResources().getIdentifier(txtViewName, "id", context.getApplicationContext().getPackageName());

                ((ImageView) findViewById(idImg)).setImageState(new int[]{android.R.attr.state_selected}, true);
                ((TextView) findViewById(idTxt)).setTypeface(null, Typeface.BOLD);
            }
        }

    }

    @OnClick({R.id.layerPurchase1_1, R.id.layerPurchase1_2, R.id.layerPurchase2_1, R.id.layerPurchase2_2, R.id.layerPurchase2_3, R.id.layerPurchase2_4,
            R.id.layerPurchase3_1, R.id.layerPurchase3_2, R.id.layerPurchase3_3, R.id.layerPurchase4_1, R.id.layerPurchase4_2, R.id.layerPurchase5_1,
            R.id.layerPurchase5_2, R.id.layerPurchase5_3, R.id.layerPurchase5_4, R.id.layerPurchase5_5})
    void LayerClick(View v) {
        // Position in bookList plus one gives the 1-based book id: a click on layerPurchase1_1
        // yields 1, and one on layerPurchase5_5 yields 16.
        int clickedId = bookList.indexOf(findViewById(v.getId())) + 1;
        common.bookName = bookTitles[clickedId - 1];
        common.iImgId = selectors[clickedId - 1];
        common.book_id = String.valueOf(clickedId);
        common.book_product_id = book_ids[clickedId - 1];
        common.bookName = bookTitles[clickedId - 1];

        // Common is updated on every click, but the dialog closes and the purchase opens only for
        // a book not in books_id when ApiUtil reports the user is not a guest. The cast requires
        // the dialog's context to be a BookActivity.
        if (!books_id.contains(clickedId) && ApiUtil.isNotGuest(context)) {
            dismiss();
            ((BookActivity) context).showInappPurchase(book_ids[clickedId - 1]);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (this != null) {
            // Sizes the window to 90% of the device dimensions stored in Common, truncated, so a
            // width of 1080 gives 972.
            int dlg_width = (int) (common.deviceWidth * 0.90f);
            int dlg_height = (int) (common.deviceHeight * 0.90f);

            Window window = getWindow();
            window.setLayout(dlg_width, dlg_height);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
        // Only imgClose registers this listener, so any click that reaches here just closes the
        // dialog.
        dismiss();
    }
}
