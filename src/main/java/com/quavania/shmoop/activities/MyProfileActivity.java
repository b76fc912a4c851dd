/*
 * Shows and edits the signed-in user's profile. onCreate reloads the user record from the local
 * database into the shared Common object, fills the fields from it, and fetches level and points.
 * save posts country, school and about-me to the update endpoint and waits for the reply, and on
 * errorCode "0" writes the same values into the userProperties table. A tap on the picture opens
 * the gallery. onActivityResult then shows a downsampled preview, uploads the file, stores the
 * returned URL locally, sends it to the server and sets RESULT_OK. Background music stops on pause
 * and resumes on resume.
 */
package com.quavania.shmoop.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.PostSyncTask;
import com.quavania.shmoop.asynctask.UploadPhotoTask;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.SystemUtil;
import com.quavania.shmoop.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends ActionBarActivity {
	/**
	 * The application object, whose userInfo other screens read as well.
	 */
	private Common common;
	private DBAdapter dbAdapter;
	/**
	 * The request code that onActivityResult matches to recognise a gallery pick.
	 */
	private static final int SELECT_PICTURE = 1;
	/**
	 * Set only after an upload succeeds, and stays empty until then.
	 */
	String uploaded_image_url = "";

	ImageLoader imgLoader;
	/**
	 * Created only when the stored profile picture URL is non-empty.
	 */
	ImageAware imgAware;
	
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.toolbar_title) TextView toolbarTitle;
	@Bind(R.id.imgMenuDrawer) ImageView imgMenuDrawer;
	@Bind(R.id.imgUserProfile) RoundImageView imgUserProfile;
	@Bind(R.id.txtUsername) TextView txtUsername;
	@Bind(R.id.txtUserLocCountry) EditText txtUserLocCountry;
	@Bind(R.id.txtUserLocSchool) EditText txtUserLocSchool;
	@Bind(R.id.txtUserLevel) TextView txtUserLevel;
	@Bind(R.id.txtUserPoint) TextView txtUserPoint;
	@Bind(R.id.txtUserAboutMyself) EditText txtUserAboutMyself;
	@Bind(R.id.btnSave) TextView btnSave;

	private AlertDialog.Builder alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_profile);
		// Binding must follow setContentView, because the binder looks the views up in the
		// inflated layout.
		ButterKnife.bind(this);
		
	    imgMenuDrawer.setVisibility(View.GONE);
	    
		common = (Common) getApplicationContext();
		dbAdapter = common.getDBInstatnce();
		// The record is re-read on every creation, so the screen shows the latest stored values,
		// including a picture URL saved by an earlier upload.
		common.userInfo = dbAdapter.getUserInfo();

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	finish();
		    }
		});
        toolbarTitle.setText(getTitle());
        
        
        txtUserAboutMyself.setMovementMethod(new ScrollingMovementMethod());
		
		imgLoader = ImageLoader.getInstance();
		
		// With no stored URL nothing is loaded, and the round view keeps its layout image.
		if (!common.userInfo.profile_picture.isEmpty()) {
			imgAware = new ImageViewAware(imgUserProfile, false);
			imgLoader.displayImage(common.userInfo.profile_picture, imgAware);
		}
		
		// Name (name or username)
		txtUsername.setText((!common.userInfo.name.isEmpty()) ? common.userInfo.name : common.userInfo.username);
		
		// Country
		txtUserLocCountry.setText((!common.userInfo.country.isEmpty()) ? common.userInfo.country : "");
		
		// School
		txtUserLocSchool.setText((!common.userInfo.school.isEmpty()) ? common.userInfo.school : "");

		// about me
		txtUserAboutMyself.setText((!common.userInfo.about_me.isEmpty()) ? common.userInfo.about_me : "");
		
		// level & points
		HashMap<String, String> userLevelNPoint = ApiUtil.getUserLevelNPoint(this, common.userInfo.accessToken.trim());
		// The level is shown only when the returned string is non-blank, and otherwise the
		// layout's default text remains.
		if (!userLevelNPoint.get("level").trim().isEmpty() && userLevelNPoint.get("level").trim().length() > 0) {
			txtUserLevel.setText(userLevelNPoint.get("level"));
		}
		if (!userLevelNPoint.get("point").trim().isEmpty() && userLevelNPoint.get("point").trim().length() > 0) {
			// The point value must be a plain integer string, and it is shown with grouping
			// separators, for example "12345" becomes "12,345" in an English locale.
			txtUserPoint.setText(String.format("%,d", Integer.parseInt(userLevelNPoint.get("point").trim())));
		}

	}
	
	/**
	 * The chosen image comes back to onActivityResult under SELECT_PICTURE.
	 */
	@OnClick(R.id.imgUserProfile) void uploadPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PICTURE);
	}
	
	@OnClick(R.id.btnSave) void save(View v) {

    	// The raw field text is kept as it is, and only the request below replaces empty values.
    	String user_country = txtUserLocCountry.getText().toString();
    	String user_school = txtUserLocSchool.getText().toString();
    	String user_about_me = txtUserAboutMyself.getText().toString();		
		
		// Without a connection the method does nothing and shows no message.
		if (SystemUtil.isConnectNetwork(this)) {
			String url = "https://api.example/user/update";
			
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("access_token", common.userInfo.accessToken));
			// An empty field is sent as a single space, but the local database below receives the
			// real, possibly empty, text.
			nameValuePairs.add(new BasicNameValuePair("country", (user_country.length() > 0)?user_country:" "));
			nameValuePairs.add(new BasicNameValuePair("school", (user_school.length() > 0)?user_school:" "));
			nameValuePairs.add(new BasicNameValuePair("about_me", (user_about_me.length() > 0)?user_about_me:" "));
	        try {
				// get() waits for the task's result before parsing it.
				String jsonStr = new PostSyncTask(url, nameValuePairs).execute().get();
				Log.v("@jsonStr", jsonStr);
				// A blank reply leaves the database untouched and shows no dialog.
				if (!jsonStr.trim().isEmpty()) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Only errorCode "0" counts as success. A missing errorCode throws a
					// JSONException, which the catch below handles.
					if (jsonObj.getString("errorCode").equals("0")) {
						// update user info on the local db
						HashMap<String, String> fields = new HashMap<String, String>();
				    	
				    	// Each property row is matched by its key, and a fresh map each time means
				    	// only that row's value column is set.
				    	fields.put("value", user_country);
				    	dbAdapter.updateSQL("userProperties", fields, "key = 'country'");
				    	fields = new HashMap<String, String>();
				    	fields.put("value", user_school);
				    	dbAdapter.updateSQL("userProperties", fields, "key = 'school'");
				    	fields = new HashMap<String, String>();
				    	fields.put("value", user_about_me);
				    	dbAdapter.updateSQL("userProperties", fields, "key = 'about_me'");

						// Both the success dialog and the error dialog close the activity when OK
						// is pressed.
						alertDialog = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
										
						alertDialog.setTitle("");
						alertDialog.setMessage(getString(R.string.profile_saved));
						alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								return;
							}
						});
						alertDialog.show();
					}
					else {
						alertDialog = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
										
						alertDialog.setTitle("");
						alertDialog.setMessage(getString(R.string.profile_err));
						alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								return;
							}
						});
						alertDialog.show();
					}								
				}
				
			} catch (Exception e) {
				// Any failure here, including a bad JSON reply, is only logged, and the user sees
				// no message.
				e.printStackTrace();
			}
		}		
	}

	@Override
	protected void onPause() {    
	    // Music stops whenever the screen leaves the foreground, and onResume starts it again.
	    Common common = (Common)getApplicationContext();
	    common.stopBGM();
	    super.onPause();    
	}
	
	@Override
	protected void onResume() {
	    Common common = (Common)getApplicationContext();
	    common.resumeBGM();
	    super.onResume();    
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick is ignored.
		if (resultCode == RESULT_OK) {  
	        if (requestCode == SELECT_PICTURE) {
	            Uri selectedImage = data.getData();
	            String[] filePathColumn = {MediaStore.Images.Media.DATA};

	            // The DATA column gives the file path of the picked image, and the upload task
	            // needs that path.
	            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	            String picturePath = null;
	            try {
	                boolean hasRow = cursor.moveToFirst();

	                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                // The path stays null when the cursor has no row or lacks the column, and then
	                // nothing further happens.
	                if (hasRow && columnIndex >= 0) picturePath = cursor.getString(columnIndex);
	            } finally {
	                // Closing in finally frees the cursor even if reading from it throws.
	                cursor.close();
	            }
	            
	            if (picturePath != null && !picturePath.isEmpty()) {
	            	// decoded at about the size of the round view it fills, not the photo's full size
	            	BitmapFactory.Options options = new BitmapFactory.Options();
	            	// This first pass reads only the photo's dimensions and allocates no pixels.
	            	options.inJustDecodeBounds = true;
	            	BitmapFactory.decodeFile(picturePath, options);
	            	// Example: a 3000x4000 photo in a 200-pixel-wide view gives 3000/200 = 15,
	            	// which BitmapFactory rounds down to a power of two, 8. The inner max avoids
	            	// dividing by zero before layout, and the outer max keeps photos smaller than
	            	// the view at 1.
	            	options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, imgUserProfile.getWidth()));
	            	options.inJustDecodeBounds = false;
	            	Bitmap selectedBitmap = BitmapFactory.decodeFile(picturePath, options);
			    	// The preview appears before the upload starts and stays whatever the upload
			    	// result is.
			    	imgUserProfile.setImageBitmap(selectedBitmap);	    		    		    	
		    		UploadPhotoTask photoTask = null;
		    		
					if (ApiUtil.isNetworkAvailable(this, false)) {
						try {		    		
								photoTask = new UploadPhotoTask(picturePath);
								String res = photoTask.execute().get();
								JSONObject resObj = new JSONObject(res);
								// A reply with no "response" value, or a null one, counts as
								// success, and the returned filename is appended to the host to
								// form the picture URL.
								if (resObj.isNull("response") ) {
									uploaded_image_url = "http://api.example"+resObj.getString("filename");
							    	// update user info on the local db
							    	HashMap<String, String> fields = new HashMap<String, String>();
							    	fields.put("value", uploaded_image_url);
							    	dbAdapter.updateSQL("userProperties", fields, "key = 'profile_picture'");
							    	
							    	// get user info again
							    	common.userInfo = dbAdapter.getUserInfo();
							    	
									// push the update
									ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
									nameValuePairs.add(new BasicNameValuePair("access_token", common.userInfo.accessToken));
									nameValuePairs.add(new BasicNameValuePair("profile_picture", uploaded_image_url));
									
									// The server update is started but not waited on, and its
									// reply is not checked.
									new PostSyncTask("https://api.example/user/update", nameValuePairs).execute();
									
									// Tells the calling screen that the picture changed.
									setResult(RESULT_OK);
								}
								else {
									Toast.makeText(getApplicationContext(), "Cannot upload now, please try again later", Toast.LENGTH_SHORT).show();
								}
							}
						catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							// A bad JSON reply shows the same toast as a rejected upload, while
							// interruption and execution errors are only logged.
							Toast.makeText(getApplicationContext(), "Cannot upload now, please try again later", Toast.LENGTH_SHORT).show();
						}
					}
	            }
	        }
	    }        
	}

	@Override
    protected void onDestroy() {
        // Only passes the call to the superclass.
        super.onDestroy();
    }
	
}
