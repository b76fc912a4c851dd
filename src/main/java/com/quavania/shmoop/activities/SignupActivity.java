/*
 * Registers a new account. onCreate inflates and binds the layout, wires the toolbar back icon to
 * close the screen, renders the terms text from HTML and attaches an InputTextWatcher to the email
 * field. signUp validates the input and, when the network is available, makes sure an access token
 * exists. It then posts the fields to /user/register; the response shows a welcome dialog that
 * closes the screen, or an error dialog. Tapping the terms text opens AgreeActivity. Pause and
 * resume stop and restart Common's background music.
 */
package com.quavania.shmoop.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.PostClient;
import com.quavania.shmoop.custom.InputTextWatcher;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.InitUserGenerator;
import com.quavania.shmoop.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Signup Activity Class
 */

public class SignupActivity extends ActionBarActivity {

	/**
	 * Filled by SignupActivity$$ViewBinder; package-private so the binder can assign them.
	 */
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.toolbar_title) TextView toolbarTitle;

	@Bind(R.id.txtUsername) EditText txtUsername;
	@Bind(R.id.txtEmail) EditText txtEmail;
	@Bind(R.id.txtPassword) EditText txtPassword;
	@Bind(R.id.txtTerms) TextView txtTerms;
	@Bind(R.id.imgMenuDrawer) ImageView imgMenuDrawer;

	// Common Class Objects
	private Common common;
	private DBAdapter dbAdapter;

	// Dialog
	AlertDialog.Builder alertDialog;

	// String Value for EditText
	private String userName = "";
	/**
	 * Overwritten from the inputs on each signUp call and read by the request built there.
	 */
	private String email = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		common = (Common) getApplicationContext();
		dbAdapter = common.getDBInstatnce();
		// The layout must be set before ButterKnife.bind, which looks every bound view up in it.
		setContentView(R.layout.activity_signup);
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		toolbarTitle.setText(getTitle());
		imgMenuDrawer.setVisibility(View.GONE);
		// Html.fromHtml turns the markup in the terms string resource into styled text.
		txtTerms.setText(Html.fromHtml(getString(R.string.terms)));

		txtEmail.addTextChangedListener(new InputTextWatcher(this, txtEmail));
	}

	/**
	 * Reads the fields, checks that username and password are given and the email format, and posts
	 * the registration when the network is available. Field errors are shown afterwards.
	 */
	@OnClick(R.id.btnSignup)
	void signUp(){
		// Get String Value of EDT
		userName = txtUsername.getText().toString();
		email = txtEmail.getText().toString();
		password = txtPassword.getText().toString();

		// Validation
		boolean cancel = false;
		// All three flags are worked out before anything is shown, so every invalid field gets its
		// error on the same press.
		boolean usernameErr = false;
		boolean emailErr = false;
		boolean passwordErr = false;

		if(userName.trim().isEmpty()){
			usernameErr = true;
		}
		// The password is not trimmed, so a password of only spaces passes, while a username of
		// only spaces fails.
		if(password.isEmpty()){
			passwordErr = true;
		}

		// Email Format Check
		if(!email.matches("[a-zA-Z0-9_\\.\\+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-\\.]+")){
			emailErr = true;
		}

		// Fields Validation Check
		cancel = usernameErr | emailErr | passwordErr;

		// Errors are cleared and the request is sent only when all three checks pass.
		if(!cancel){
			// Reset Errors
			txtUsername.setError(null);
			txtEmail.setError(null);
			txtPassword.setError(null);

			// When this returns false, signUp sends nothing.
			if(ApiUtil.isNetworkAvailable(this, false)){
				// Getting the User Informations
				common.userInfo = dbAdapter.getUserInfo();

				// Getting and Set the AccessToken & UserID
				if(common.userInfo.accessToken.trim().isEmpty() && SystemUtil.isConnectNetwork(this)){
					// A blank stored token makes InitUserGenerator create a temporary user first.
					// Only status 1 reloads userInfo to pick up the new token; any other status
					// leaves it blank, and the request is still sent with it.
					InitUserGenerator initUserGenerator = new InitUserGenerator(this, dbAdapter);
					int status = initUserGenerator.generateInitTempUser();
					if(status == 1){
						common.userInfo = dbAdapter.getUserInfo();
					}
				}
				// Parameter Setting
				RequestParams params = new RequestParams();
				// The entered username is sent as both name and username.
				params.add("access_token", common.userInfo.accessToken);
				params.add("name", userName);
				params.add("username", userName);
				params.add("email", email);
				params.add("password", password);
				params.add("join_way", "1");
				// The post is asynchronous, so signUp returns at once and the field-error block
				// below runs before any response arrives.
				PostClient.post("/user/register", params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Log.e("suc", ""+new String(responseBody));
						try{
							// The body is decoded as UTF-8 before JSON parsing; a malformed body
							// throws and is caught below.
							String jsonStr = new String(responseBody, "utf-8");
							JSONObject jsonObject = new JSONObject(jsonStr);

							// errorCode 0 means success. A missing key throws JSONException, which
							// is handled by the catch block.
							if(jsonObject.getInt("errorCode") == 0){
								// Success
								alertDialog = new AlertDialog.Builder(SignupActivity.this, R.style.Theme_AlertDialog);
								alertDialog.setTitle(getString(R.string.welcome));
								alertDialog.setMessage(getString(R.string.signup_res));
								alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
										// Closing the welcome dialog also finishes this screen.
										finish();
									}
								});
								alertDialog.show();
							}else{
								// Having Error
								alertDialog = new AlertDialog.Builder(SignupActivity.this, R.style.Theme_AlertDialog);
								alertDialog.setTitle(getString(R.string.signup_err));
								// The server's errorMessage is shown as is. OK only dismisses, so
								// the user stays on the form.
								alertDialog.setMessage(jsonObject.getString("errorMessage"));
								alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which){
									}
								});
								alertDialog.show();
							}

						}catch(Exception e){
							e.printStackTrace();
							// Parse errors are routed to onFailure so the user still gets the
							// connection-error dialog.
							onFailure(statusCode, headers, responseBody, e);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// The same generic connection message is shown for every status code and
						// error.
						alertDialog = new AlertDialog.Builder(SignupActivity.this, R.style.Theme_AlertDialog);
						alertDialog.setTitle(getString(R.string.signup_err));
						alertDialog.setMessage(getString(R.string.connection_txt));
						// A null listener means OK only dismisses the dialog.
						alertDialog.setPositiveButton(getString(R.string.ok), null);
						alertDialog.show();
					}
				});
			}
		}
		// requestFocus runs in field order, so the last failing field keeps focus. If both
		// username and password fail, the password field ends up focused.
		if(usernameErr){
			txtUsername.setError(getString(R.string.usrname_err));
			txtUsername.requestFocus();
		}
		if(emailErr){
			txtEmail.setError(getString(R.string.email_err));
			txtEmail.requestFocus();
		}
		if(passwordErr){
			txtPassword.setError(getString(R.string.pw_err));
			txtPassword.requestFocus();
		}
	}

	@OnClick(R.id.txtTerms)
	void showTerms(){
		// Opens the terms screen with request code 0.
		Intent intent = new Intent(this, AgreeActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onPause()
	{
		// Stops the music while this screen is in the background.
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
	
}
