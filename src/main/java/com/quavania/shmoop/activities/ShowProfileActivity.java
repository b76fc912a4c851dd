/*
 * Shows the stored user's profile. onCreate takes the shared Common application object and its
 * DBAdapter, inflates and binds the layout, and wires the toolbar back icon to close the screen.
 * It then reloads the user record into common.userInfo to fill the name, location and school
 * fields. Level and points come from ApiUtil using that record's access token. Pause and resume
 * stop and restart the background music held by Common.
 */
package com.quavania.shmoop.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavania.shmoop.R;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.views.RoundImageView;

import java.util.HashMap;

/**
 * Show User Profile Page
 */

public class ShowProfileActivity extends ActionBarActivity {

	/**
	 * Filled by ShowProfileActivity$$ViewBinder during ButterKnife.bind; left package-private so
	 * the binder can assign them directly.
	 */
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.toolbar_title) TextView toolbarTitle;

	@Bind(R.id.imgUserProfile) RoundImageView imgUserProfile;
	@Bind(R.id.txtUsername) TextView txtUsername;
	@Bind(R.id.txtUserLocCountry) TextView txtUserLocCountry;
	@Bind(R.id.txtUserLocCountryCode) TextView txtUserLocCountryCode;
	@Bind(R.id.txtUserLocSchool) TextView txtUserLocSchool;
	@Bind(R.id.txtUserFB) TextView txtUserFB;
	@Bind(R.id.txtUserLevel) TextView txtUserLevel;
	@Bind(R.id.txtUserPoint) TextView txtUserPoint;
	@Bind(R.id.txtUserAboutMyself) TextView txtUserAboutMyself;
	@Bind(R.id.imgMenuDrawer) ImageView imgMenuDrawer;

	// Common Class Objects
	private Common common;
	/**
	 * Taken from Common in onCreate; used once to read the user record.
	 */
	private DBAdapter dbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		common = (Common) getApplicationContext();
		dbAdapter = common.getDBInstatnce();
		// setContentView must run before ButterKnife.bind, because binding looks the views up in
		// this layout and fails on any that are missing.
		setContentView(R.layout.activity_show_profile);
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// getTitle is the activity's label, shown in the custom title view instead of the action
		// bar's own title.
		toolbarTitle.setText(getTitle());
		imgMenuDrawer.setVisibility(View.GONE);

		txtUserAboutMyself.setMovementMethod(new ScrollingMovementMethod());

		// Replaces the shared userInfo with the database copy, so other screens reading Common see
		// it too. Every field used below is trimmed, so each must be non-null. A blank value shows
		// as empty text, and a blank name falls back to the username: a name of "  " displays the
		// username.
		common.userInfo = dbAdapter.getUserInfo();
		if(!common.userInfo.profile_picture.trim().isEmpty()){
		}
		// Show User Name
		txtUsername.setText(!common.userInfo.name.trim().isEmpty() ? common.userInfo.name : common.userInfo.username);
		// Show User Country
		txtUserLocCountry.setText(!common.userInfo.country.trim().isEmpty() ? common.userInfo.country : "");
		txtUserLocCountryCode.setText(!common.userInfo.country_code.trim().isEmpty() ? common.userInfo.country_code : "");
		// Show User School
		txtUserLocSchool.setText(!common.userInfo.school.trim().isEmpty() ? common.userInfo.school : "");
		// Show Level & Point
		HashMap<String, String> userLevelNPoint = ApiUtil.getUserLevelNPoint(this, common.userInfo.accessToken.trim());
		// The level is shown only when it is non-blank and parses to a number above 0; otherwise
		// the view keeps its layout text. Non-numeric text makes Integer.parseInt throw here. A
		// missing "level" key returns null and fails on trim.
		if(!userLevelNPoint.get("level").trim().isEmpty() && Integer.parseInt(userLevelNPoint.get("level").trim()) > 0){
			txtUserLevel.setText(userLevelNPoint.get("level"));
		}
		if(!userLevelNPoint.get("point").trim().isEmpty() && Integer.parseInt(userLevelNPoint.get("point").trim()) > 0){
			// "%,d" adds the locale's grouping separators, e.g. 12345 becomes "12,345" in an
			// English locale.
			txtUserPoint.setText(String.format("%,d", Integer.parseInt(userLevelNPoint.get("point").trim())));
		}
	}

	@Override
	protected void onPause()
	{
		// Music stops whenever this screen leaves the foreground, before the superclass pause
		// runs.
		Common common = (Common) getApplicationContext();
		common.stopBGM();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Restarts the music that onPause stopped.
		Common common = (Common) getApplicationContext();
		common.resumeBGM();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
