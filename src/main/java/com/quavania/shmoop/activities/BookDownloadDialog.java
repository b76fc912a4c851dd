/*
 * A cancelable, title-less dialog that shows a chosen book's image, name, title and size in
 * megabytes with two text buttons, and reports a confirmation through OnDownlodConfirmListener.
 * The constructor only stores the display values. onCreate inflates dialog_inapp_purchase and
 * fills the views, and onStart sizes the window. Any click on the close image or either button
 * dismisses the dialog, but only the in-app-store button first passes the stored clicked value to
 * the listener.
 */
package com.quavania.shmoop.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavania.shmoop.R;

public class BookDownloadDialog extends Dialog implements View.OnClickListener{
	int drawable;
	String title;
	String name;
	String purchaseInAppStoreText;
	String purchaseAllText;
	int size;
	
	TextView btnPurchaseInAppStore, btnPurchaseAll;
	TextView txtBookChosen, txtTitle, txtPrice;
	ImageView imgClose, imgBookChosen;
	public BookActivity activity;
	private Common common;
	int clicked;
	/**
	 * Receives the stored clicked value. It must be set before the in-app-store button can be
	 * tapped.
	 */
	OnDownlodConfirmListener confirmListener;

	public void setConfirmListener(OnDownlodConfirmListener confirmListener){
		this.confirmListener = confirmListener;
	}

	public BookDownloadDialog(BookActivity activity, String title, int drawable, String name, int size, 
			String purchaseInAppStoreText, String purchaseAllText, int clicked) {
		super(activity);
		this.activity = activity;
		this.title = title;
		this.drawable = drawable;
		this.name = name;
		this.purchaseInAppStoreText = purchaseInAppStoreText;
		this.purchaseAllText = purchaseAllText;
		this.size = size;
		this.clicked = clicked;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// The application object is Common, which holds the deviceWidth read in onStart.
		common = (Common)activity.getApplicationContext();
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_inapp_purchase);
		
		imgClose = (ImageView) findViewById(R.id.imgClose);
		imgBookChosen = (ImageView) findViewById(R.id.imgBookChosen);
		
		btnPurchaseInAppStore = (TextView) findViewById(R.id.btnPurchaseInAppStore); 
		btnPurchaseAll = (TextView) findViewById(R.id.btnPurchaseAll); 

		txtBookChosen = (TextView) findViewById(R.id.txtBookChosen);
		txtTitle = (TextView) findViewById(R.id.txtInAppTitle);
		txtPrice = (TextView) findViewById(R.id.txtInAppPrice);
		
		imgClose.setOnClickListener(this);
		btnPurchaseInAppStore.setOnClickListener(this);
		btnPurchaseAll.setOnClickListener(this);
		
	
		imgBookChosen.setImageResource(drawable);
		txtBookChosen.setText(name);
		txtTitle.setText(title);
		btnPurchaseInAppStore.setText(purchaseInAppStoreText);
		btnPurchaseAll.setText(purchaseAllText);
		// The size is shown as a whole number followed by MB, so 12 becomes "12MB".
		txtPrice.setText(size+"MB");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(this != null){
			// The window is a square at three quarters of the device width, so a width of 1080
			// gives 810 by 810.
			int desiredWidthHeight = (int)(common.deviceWidth * 0.75f);
			getWindow().setLayout(desiredWidthHeight, desiredWidthHeight);
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPurchaseInAppStore:
			confirmListener.onConfirm(clicked);
			break;	
		default:
			break;
		}
		// Dismissal happens for every clicked view, after the listener call when there is one.
		dismiss();
	}
}
