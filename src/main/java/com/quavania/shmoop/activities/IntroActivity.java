/*
 * Runs a splash screen that readies local data and then closes itself. It records screen size and
 * the stored user in the shared Common application object. On the first start it seeds the
 * database from bundled zip and JSON assets; on later starts it syncs with the server and may
 * download a data zip. Data from either source goes through putData, which writes books directly
 * and hands contents to setData. setData starts three writer threads per content item, and each
 * reports to finishThread through the shared finishedThreadCnt, measured against totalTaskCnt.
 * While the isFirstSet preference is true, the sync and download paths leave closing to
 * finishThread, which clears the flag; once it is false they finish the screen themselves.
 */
package com.quavania.shmoop.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.ApiPostClient;
import com.quavania.shmoop.asynctask.PostSyncTask;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.SharedPrefUtil;
import com.quavania.shmoop.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class IntroActivity extends ActionBarActivity {
	private final String TAG = getClass().getName();
	/**
	 * Used only for the delayed unread-question lookup that onCreate schedules.
	 */
	private Timer timerIntro;

	/**
	 * Sent as the version field only on a first sync, when sync_id is still "0".
	 */
	private final String DB_VERSION = "0.0.1";

	/**
	 * Shared database from Common; every table write here goes through it, including writes from
	 * the worker threads started by setData.
	 */
	DBAdapter dbAdapter = null;

	/**
	 * setData sets this once every writer thread has been started, not once they have ended.
	 */
	boolean isSetFinished = false;
	/**
	 * Stays "0" when no user is stored, which makes initDataTask add DB_VERSION to the sync
	 * request.
	 */
	private String sync_id = "0";
	/**
	 * Copied from the stored user in onCreate and trimmed again in initDataTask; initUserTask
	 * creates a guest account when it is null or blank.
	 */
	private String userAccessToken;
	/**
	 * Form fields for the sync request; initDataTask appends to this list before starting
	 * SyncTask.
	 */
	ArrayList<NameValuePair> sync2mobilePair = new ArrayList<>();
	
	/**
	 * totalTaskCnt comes from totalContentsCount in the data JSON and is the denominator of the
	 * progress in finishThread; startedThreadCnt is only ever incremented.
	 */
	int startedThreadCnt=0, totalTaskCnt = 0;
	// counted by one thread per content, album and video at once
	final AtomicInteger finishedThreadCnt = new AtomicInteger();

    /**
     * Indeterminate wait dialog, replaced by dataDialog in setData and also dismissed by
     * finishThread and onDestroy.
     */
    MaterialDialog mDlg;
    /**
     * Determinate progress dialog whose 0 to 100 value finishThread sets.
     */
    MaterialDialog dataDialog;

	private Common common;

	/**
	 * Start of the splash, used for the elapsed-time log when finishThread completes.
	 */
	long startTime ;
	/**
	 * Common is filled with screen size, flags and the stored user before any timer, handler or
	 * network step that reads it is started.
	 */
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		ButterKnife.bind(this);
        // Initialised here, before onResume calls AppEventsLogger.activateApp.
        FacebookSdk.sdkInitialize(getApplicationContext());
        startTime = System.currentTimeMillis();
		common = (Common) getApplicationContext();
        common.bTablet = SystemUtil.isTabletDevice(this);

        // Shown at once and not cancelable, so it stays up until setData, finishThread or
        // onDestroy dismisses it.
        mDlg = new MaterialDialog.Builder(this)
                .content(getString(R.string.wait))
                .progress(true, 0)
                .cancelable(false)
                .theme(Theme.LIGHT)
                .show();

        // Built but not shown: progress(false, 100, false) makes it a determinate bar with maximum
        // 100, which setData shows when it takes over from mDlg.
        dataDialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.apply))
                .cancelable(false)
                .theme(Theme.LIGHT)
                .progress(false, 100 ,false)
                .build();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

		// The stored height excludes the status bar; for example, a 1920-pixel display with a
		// 75-pixel bar gives a deviceHeight of 1845.
		common.deviceWidth = displayMetrics.widthPixels;
		int statusBarHeight = getStatusBarHeight();
		common.statusBarHeight = statusBarHeight;
		common.deviceHeight = displayMetrics.heightPixels - statusBarHeight;
		common.bMiniMap = SharedPrefUtil.getBooleanPreference(this,"minimap",true);
		dbAdapter = common.getDBInstatnce();
		// May be null when no user is stored; setupInitMyQuestionCount and the network branch
		// below check it before reading the token.
		common.userInfo = dbAdapter.getUserInfo();
		timerIntro = new Timer();
		// After 500 ms the timer thread hands the unread-question lookup to the UI thread.
		timerIntro.schedule(new TimerTask() {
			@Override
			public void run() {
				timerIntro.cancel(); // its one task: cancelling lets the timer's thread end
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setupInitMyQuestionCount();
					}
				});
			}
		}, 500);

        // isFirstSet defaults to true, so a fresh install seeds its data from the bundled assets.
        if(SharedPrefUtil.getBooleanPreference(this,"isFirstSet",true)) {

            // Posted to the main looper, so the copying, unzipping and JSON parsing below run on
            // the UI thread 500 ms later while the wait dialog is up.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int [] chapter = new int[]{1, 3, 7, 10, 12};//미리 설치할 데이터셋 인덱스
                    boolean copied = true;
                    // &= keeps copying the remaining sets after a failure but remembers it: if set
                    // 7 fails, sets 10 and 12 are still copied and copied ends false.
                    for (int i = 0; i < chapter.length; i++) {
                        // copyAsset also unzips each archive into the files directory; while
                        // isFirstSet is true that unzip does not call putData.
                        copied &= copyAsset(getAssets(), "datas/" + chapter[i] + ".zip", getCacheDir().getAbsolutePath() + chapter[i] + ".zip");
                    }
                    // a data set that could not be copied leaves the first start to the next launch
                    if (!copied) {
                        finish();
                        return;
                    }

                    // Reads datas/data.json from the assets, not from the extracted files; a read
                    // or parse failure yields null, and putData then finishes the activity.
                    putData(loadJSONFromAssets());

                    }
            }, 500);

        }

        if(SystemUtil.isConnectNetwork(this)){
            // With a network but no stored user, none of the upload, profile or sync steps below
            // run.
            if(common.userInfo != null) {
                userAccessToken = common.userInfo.accessToken;
                sync_id = common.userInfo.sync_id;
                Log.e("asdf", sync_id);



                // Stored learning records are uploaded only when both the username and the token
                // are non-blank.
                if (common.userInfo != null && !common.userInfo.username.trim().isEmpty() && !common.userInfo.accessToken.trim().isEmpty()) {

                    // The upload is asynchronous; its response is handled in the callback inside
                    // learningActualUploadTask.
                    learningActualUploadTask();
                }

                String url = "https://api.learnhub.example/user/getUserInfo";

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("access_token", common.userInfo.accessToken));
                try {
                    // execute().get() blocks this thread until the request ends, so onCreate does
                    // not go on until the user info arrives or fails.
                    String jsonStr = new PostSyncTask(url, nameValuePairs).execute().get();

                    // Any failure here, including a null response or a missing key, is caught
                    // below and only logged, and the stored profile is left as it was.
                    if (!jsonStr.trim().isEmpty()) {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // data.user is read before errorCode is checked, so a response without it
                        // goes to the catch whatever its errorCode.
                        JSONObject data =jsonObject.getJSONObject("data").getJSONObject("user");

                        // Only errorCode "0" copies country, school and about_me into
                        // userProperties, and the user is then reloaded so Common holds the new
                        // values.
                        if (jsonObject.getString("errorCode").equals("0")) {
                            HashMap<String, String> fields2Update;
                            fields2Update = new HashMap<>();
                            fields2Update.put("value", data.getString("country"));
                            dbAdapter.updateSQL("userProperties", fields2Update, "key = 'country'");

                            fields2Update = new HashMap<>();
                            fields2Update.put("value", data.getString("school"));
                            dbAdapter.updateSQL("userProperties", fields2Update, "key = 'school'");

                            fields2Update = new HashMap<>();
                            fields2Update.put("value", data.getString("about_me"));
                            dbAdapter.updateSQL("userProperties", fields2Update, "key = 'about_me'");

                            common.userInfo = dbAdapter.getUserInfo();

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Bound to the UI thread, so initUserTask runs there 500 ms after the upload and
                // profile steps have started.
                Handler hd = new Handler();
                hd.postDelayed(new Runnable() {public void run() {initUserTask();}}, 500);
            }
        }else{

            // Without a network no sync is attempted, and the splash closes after 1.5 seconds.
            Handler hd = new Handler();
            hd.postDelayed(new Runnable() {public void run() {finish();}}, 1500);
        }

        // BookActivity's download dialog names one book to download and apply.
        int book_id = getIntent().getIntExtra("book_id", 0);
        // A missing extra gives 0, so nothing is downloaded here; SyncTask calls
        // doThreadFileDownload(0) for the full data set.
        if (book_id > 0) doThreadFileDownload(book_id);
    }

	/**
	 * On a new thread, downloads a zip into the cache directory as <book_id>.zip and unzips it
	 * into the files directory. unzip then deletes the zip and, once isFirstSet is false, applies
	 * the extracted data through putData. With book_id 0 the URL carries no book_id.
	 */
	public void doThreadFileDownload(final int book_id){
        Thread threadFileDownload = new Thread(new Runnable() {
			public void run(){
			   String foldername = getCacheDir().getAbsolutePath() ;
			   File folder = new File (foldername);
			   if (!folder.exists()) folder.mkdirs();
			   String filename=foldername+"/"+book_id+".zip";
               Log.e("", filename);
			   byte buf[] = new byte[1024];
			   int n;
			   try { 
				  URL url = new URL("https://learnhub.example/api/download?access_token="+userAccessToken+"&book_id="+book_id);
				  if(book_id == 0) url = new URL("https://learnhub.example/api/download?access_token="+userAccessToken);
				  // Both streams are closed when this block ends, so the zip is complete on disk
				  // before unzip opens it.
				  try (InputStream is = url.openStream(); FileOutputStream fos = new FileOutputStream(filename)) {
					  while ((n = is.read (buf)) >= 0) fos.write (buf, 0, n);
				  }
				  unzip(filename,getFilesDir().getAbsolutePath()); 
			    } catch (Exception e) {
					// A failed download or unzip only removes the zip; nothing is retried.
					File file = new File(filename);
					file.delete( );
					Log.i("",e.toString());
					// nothing else closes the splash on a later start
					if(!SharedPrefUtil.getBooleanPreference(IntroActivity.this,"isFirstSet",true)) finish();
				}
			}
		});
         threadFileDownload.start(); 
	} 
    
    /**
     * Back returns false before the superclass sees it, so the activity's default back handling,
     * which starts in super.onKeyDown, does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Stores the server's unread question count in both the preferences and Common; a missing user
	 * or token sets only Common to 0 and leaves the stored preference.
	 */
	public void setupInitMyQuestionCount() {
		if (common.userInfo != null && common.userInfo.accessToken != null) {
			int questionCnt = ApiUtil.getUnreadQuestionCnt(this, common.userInfo.accessToken.trim());
			
			SharedPrefUtil.setIntegerPreference(this, "unreadQuestionCnt", questionCnt);
			common.unreadQuestionCnt = questionCnt;			
		}else{
			common.unreadQuestionCnt = 0;
		}
	}

	/**
	 * getIdentifier returns 0 when the platform has no status_bar_height dimension, and the height
	 * then stays 0.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Stops the shared background music and reports the app as inactive whenever the splash leaves
	 * the foreground.
	 */
	@Override
	protected void onPause() {
		Common common = (Common) getApplicationContext();
		common.stopBGM();
        AppEventsLogger.deactivateApp(this);
		super.onPause();
	}

	/**
	 * Resumes the shared music and reports the app as active each time the splash returns.
	 */
	@Override
	protected void onResume() {
		Common common = (Common) getApplicationContext();
		common.resumeBGM();
        AppEventsLogger.activateApp(this);
		super.onResume();
	}


	/**
	 * Without a stored token a guest account is created first; InitUserTask stores it and then
	 * calls initDataTask itself, so both branches end in a sync.
	 */
	public void initUserTask(){
		if (userAccessToken != null && !userAccessToken.trim().equals("")){
			initDataTask();
		}else{
			ArrayList<NameValuePair> guestData = new ArrayList<NameValuePair>();
			guestData.add(new BasicNameValuePair("name", "guest"));
			guestData.add(new BasicNameValuePair("master_user_id", "1"));
			new InitUserTask("https://learnhub.example/user/create", guestData).execute();
		}
	}
	
	/**
	 * Reads the token from common.userInfo, so a user must be loaded by now. The device id is the
	 * SIM serial, or Build.SERIAL when the SIM returns none.
	 */
	public void initDataTask(){
		userAccessToken = common.userInfo.accessToken.trim();
        String simSerialNumber;
        if(((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber() != null) {
            simSerialNumber = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } else {
            simSerialNumber = android.os.Build.SERIAL;
        }
		sync2mobilePair.add(new BasicNameValuePair("access_token",userAccessToken));
		sync2mobilePair.add(new BasicNameValuePair("sync_id",sync_id));
		sync2mobilePair.add(new BasicNameValuePair("device_information",simSerialNumber));
        // afterLogin works once: the first sync after it is set adds restore=1 and clears the
        // flag, so later starts sync without restore.
        if(SharedPrefUtil.getBooleanPreference(this,"afterLogin",false)){
            sync2mobilePair.add(new BasicNameValuePair("restore","1"));
            SharedPrefUtil.setBooleanPreference(this,"afterLogin",false);
        }
		// A sync_id of "0" marks a device that has never synced, and only then is the local
		// DB_VERSION sent.
		if(sync_id.equals("0")) sync2mobilePair.add(new BasicNameValuePair("version",DB_VERSION));
		Log.d(TAG, "sync_id:" + sync_id);
		Log.d(TAG, "device_information:" + simSerialNumber);
		new SyncTask("https://learnhub.example/api/sync", sync2mobilePair).execute();
	}

    /**
     * Posts the records from getUnUploadedLearningActual, with the token and sync id, without
     * waiting. Only a successful response with a data object reaches learningActualTask; failures
     * are ignored.
     */
    public void learningActualUploadTask(){
        dbAdapter.getUserInfo();
        String learningActualData= dbAdapter.getUnUploadedLearningActual();
        RequestParams params = new RequestParams();
        params.add("access_token", userAccessToken);
        params.add("sync_id", sync_id);
        params.add("data", learningActualData);

        ApiPostClient.post("/sync/learningActual", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 before parsing; a malformed body is only
                    // logged.
                    JSONObject response = new JSONObject(new String(responseBody, "utf-8"));

                    // get data
                    if(response.has("data")) {
                        JSONObject jsonObject = response.getJSONObject("data");

                        learningActualTask(jsonObject, IntroActivity.this);
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
    /**
     * updateLearningAfterSync runs first on every call, even with null data; server records are
     * written only when learningActual is present and non-empty. putData also calls this for
     * seeded or downloaded data.
     */
    public void learningActualTask(JSONObject data, Context context) {

        dbAdapter.updateLearningAfterSync();
        if(data != null) {
            try {

                if (!data.isNull("learningActual") && data.getJSONArray("learningActual").length() != 0) {
                    setLearningActual(data.getJSONArray("learningActual"));
                }

            }  catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry replaces its row and is marked sync_flag "1". A malformed entry stops the loop:
     * earlier entries stay written and later ones are skipped.
     */
    public void setLearningActual(JSONArray learningActual) {
        Log.e("sync","setLearningActual");

        try {
            for(int i = 0; i<learningActual.length(); i++) {
                JSONObject entry = learningActual.getJSONObject(i);

                HashMap<String, String> learningActualMap = new HashMap<>();
                learningActualMap.put("type", entry.getString("type"));
                learningActualMap.put("book_id", entry.getString("book_id"));
                learningActualMap.put("content_id", entry.getString("content_id"));
                learningActualMap.put("video_id", entry.getString("video_id"));

                learningActualMap.put("sync_flag", "1");
                dbAdapter.replaceSQL("learningActual", learningActualMap);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

    }

	/**
	 * Copies one asset to toPath and unzips it into the files directory. A failure in either step
	 * returns false, and in that case the copied zip is not deleted, since only a complete unzip
	 * deletes it.
	 */
	private boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
		boolean bResult = true;
		try {
			try (InputStream in = assetManager.open(fromAssetPath)) {
				new File(toPath).createNewFile();
				try (OutputStream out = new FileOutputStream(toPath)) {
					copyFile(in, out);
					out.flush();
				}
			}
            unzip(toPath, getFilesDir().getAbsolutePath());
        } catch(Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Reads the whole asset in one read, with the buffer sized from available(), and returns its
	 * top-level data object; any read or parse failure returns null.
	 */
	public JSONObject loadJSONFromAssets() {
		JSONObject json = null;
		try {
            InputStream is = getAssets().open("datas/data.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json =(new JSONObject(new String(buffer, "UTF-8"))).getJSONObject("data");
		} catch (IOException ex) {
			ex.printStackTrace();
            Log.e("asdf",ex.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

    /**
     * Works like loadJSONFromAssets but reads data.json from the files directory, which is the
     * directory unzip extracts into.
     */
    public JSONObject loadJSONFromFiles() {
        JSONObject json = null;
        try {
            File file = new File(getFilesDir(), "data.json");
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json =(new JSONObject(new String(buffer, "UTF-8"))).getJSONObject("data");
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.e("asdf",ex.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

	/**
	 * Applies a data object: learning records first, then books at once, then contents 100 ms
	 * later through setData. Each array key must exist, because getJSONArray throws on a missing
	 * key and the catch skips every later step. For example, a missing books key means contents
	 * are never written and finishThread never runs.
	 */
	public void putData(JSONObject jsonObject)  {
        if(jsonObject == null) {
            finish();
            return;
        }
		try {
            if(jsonObject.getJSONArray("learningActual").length() > 0) learningActualTask(jsonObject, this);
			totalTaskCnt = jsonObject.getInt("totalContentsCount");
            // With a count of 0 the percentage in finishThread cannot reach 100 because it divides
            // by zero, so the activity finishes here; the steps below still run.
            if(totalTaskCnt==0) finish();
			if(jsonObject.getJSONArray("books").length() != 0) {
				setBookInfo(jsonObject.getJSONArray("books"));
			}
			if(jsonObject.getJSONArray("contents").length() != 0) {
				final JSONArray contents = jsonObject.getJSONArray("contents");
                // Posted to the main looper, so setData, which swaps the dialogs, runs on the UI
                // thread even when unzip calls putData from the download thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setData(contents);
                    }
                },100);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Replaces one book row per entry, storing the JSON author field in the author_id column; a
	 * malformed book stops the loop and earlier books are kept.
	 */
	public void setBookInfo(JSONArray books){
		Log.e("sync","setBookInfo");
		try {
			for(int i = 0; i<books.length(); i++) {
				JSONObject book = books.getJSONObject(i);
				HashMap<String, String> booksMap = new HashMap<String, String>();
				booksMap.put("id", book.getString("id"));
				booksMap.put("author_id", book.getString("author"));
				booksMap.put("title", book.getString("title"));
				booksMap.put("description", book.getString("description"));
				booksMap.put("book_icon", book.getString("book_icon"));
				booksMap.put("book_icon_image", book.getString("book_icon_image"));
				booksMap.put("background_mindmap", book.getString("background_mindmap"));
				booksMap.put("background_mindmap_image", book.getString("background_mindmap_image"));
				booksMap.put("pictogramBackground", book.getString("pictogramBackground"));
				booksMap.put("pictogramBackground_image", book.getString("pictogramBackground_image"));
				booksMap.put("status", book.getString("status"));
				booksMap.put("row_flag", book.getString("row_flag"));
				booksMap.put("price", book.getString("price"));
				booksMap.put("created", book.getString("created"));
				booksMap.put("modified", book.getString("modified"));
				dbAdapter.replaceSQL("book", booksMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts three threads per content item, one each for the content row, its album rows and its
	 * video rows. Each written row adds one to finishedThreadCnt. For example, 2 contents with 3
	 * album rows and 1 video row add 6 in total, so totalTaskCnt must be 6 for finishThread to
	 * reach 100.
	 */
	public void setData(JSONArray contents){
        Log.e("sync","setData");
        // The swap happens only while mDlg is showing, so later calls leave the dialogs as they
        // are.
        if(mDlg != null && mDlg.isShowing()) {
            mDlg.dismiss();
            dataDialog.show();
        }

		try {
			for(int i = 0; i<contents.length(); i++) {
				JSONObject content = contents.getJSONObject(i);
				// This thread adds exactly one, and only when every field parses; status is always
				// stored as "0" rather than taken from the server.
				final Thread threadContents = new Thread(new Runnable() { public void run(){
					startedThreadCnt++;
					try {
						HashMap<String, String> contentsMap = new HashMap<String, String>();
						contentsMap.put("id", content.getString("id"));
                        contentsMap.put("book_id", content.getString("book_id"));
						contentsMap.put("wheel_id", content.getString("wheel_id"));
						contentsMap.put("title", content.getString("title"));
						contentsMap.put("subtitle", content.getString("subtitle"));
						contentsMap.put("description", content.getString("description"));
						contentsMap.put("connection_type", content.getString("connection_type"));
						contentsMap.put("pictogram_id", content.getString("pictogram_id"));
						contentsMap.put("pictogram_image", content.getString("pictogram_image"));
						contentsMap.put("pictogramBackground", content.getString("pictogramBackground"));
						contentsMap.put("pictogramBackground_image", content.getString("pictogramBackground_image"));

						contentsMap.put("parent_content_id", content.getString("parent_content_id"));
						contentsMap.put("sort", content.getString("sort"));
						contentsMap.put("mindmap_angle", content.getString("mindmap_angle"));
						contentsMap.put("distance", content.getString("distance"));
						contentsMap.put("status", "0");
						contentsMap.put("row_flag", content.getString("row_flag"));
						contentsMap.put("created", content.getString("created"));
						contentsMap.put("modified", content.getString("modified"));
						contentsMap.put("grade", content.getString("grade"));
						dbAdapter.replaceSQL("contents", contentsMap);
						// A failed content adds nothing, so the count stays short of totalTaskCnt
						// and completion never triggers.
						finishedThreadCnt.incrementAndGet();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finishThread();
				}});
				threadContents.start();

				// Adds one per album row; an empty or missing contentsAlbum array adds nothing,
				// but finishThread still runs.
				final Thread threadContentsAlbum = new Thread(new Runnable() { public void run(){
					startedThreadCnt++;
					try {
						JSONArray contentsAlbums = content.getJSONArray("contentsAlbum");
						for(int j = 0;j<contentsAlbums.length();j++){
							HashMap<String, String> contentsAlbumMap = new HashMap<String, String>();
							JSONObject contentAlbum = contentsAlbums.getJSONObject(j);
							contentsAlbumMap.put("id", contentAlbum.getString("id"));
							contentsAlbumMap.put("content_id", contentAlbum.getString("content_id"));
							contentsAlbumMap.put("sort", contentAlbum.getString("sort"));
							contentsAlbumMap.put("picture", contentAlbum.getString("picture"));
							contentsAlbumMap.put("equation", contentAlbum.getString("equation"));
							dbAdapter.replaceSQL("contentsAlbum", contentsAlbumMap);
							finishedThreadCnt.incrementAndGet();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finishThread();
				}});
				threadContentsAlbum.start();

				// Adds one per video row, in the same way as the album thread.
				final Thread threadContentsVideo = new Thread(new Runnable() { public void run(){
					startedThreadCnt++;
					try {
						JSONArray contentsVideos = content.getJSONArray("contentsVideo");
						for(int j = 0;j<contentsVideos.length();j++){
							HashMap<String, String> contentsVideoMap = new HashMap<String, String>();
							JSONObject contentVideo = contentsVideos.getJSONObject(j);
							contentsVideoMap.put("id", contentVideo.getString("id"));
							contentsVideoMap.put("content_id", contentVideo.getString("content_id"));
							contentsVideoMap.put("video", contentVideo.getString("video"));
							contentsVideoMap.put("title", contentVideo.getString("title"));
							contentsVideoMap.put("thumbnail_url", contentVideo.getString("thumbnail_url"));
							contentsVideoMap.put("duration", contentVideo.getString("duration"));
							contentsVideoMap.put("uploaded_type", contentVideo.getString("uploaded_type"));
							dbAdapter.replaceSQL("contentsVideo", contentsVideoMap);
							finishedThreadCnt.incrementAndGet();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finishThread();
				}});
				threadContentsVideo.start();
			}
            isSetFinished = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each writer thread calls this when it ends. It turns finishedThreadCnt / totalTaskCnt into a
	 * whole percentage for dataDialog and runs the completion steps when that value is exactly
	 * 100. For example, 150 of 200 gives 75, 199 of 200 gives 99 because the cast drops the .5 of
	 * 99.5, and 200 of 200 gives 100.
	 */
	public void finishThread() {
        dataDialog.setProgress((int)(((double) finishedThreadCnt.get() / totalTaskCnt) * 100));
		// Only counts from totalTaskCnt up to just under 1% above it truncate to 100; with
		// totalTaskCnt 0 the quotient is infinite or NaN and never equals 100.
		if((int)((double)finishedThreadCnt.get() / totalTaskCnt * 100)==100) { //스레드 다끝나면
			Log.e("","소요시간"+(System.currentTimeMillis()-startTime));
            if(mDlg != null)
                mDlg.dismiss();
            if(dataDialog != null)
                dataDialog.dismiss();
            // Clearing the flag hands the next start to the sync path, and from then on unzip
            // applies downloaded data itself.
            SharedPrefUtil.setBooleanPreference(this,"isFirstSet", false);

            // Sends completion using the sync_id of the user held in Common, without waiting for
            // the response.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("sync_id", common.userInfo.sync_id));
            new PostSyncTask("http://learnhub.example/api/syncComplete", nameValuePairs).execute();

			finish();
		}
		
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; closing both streams is left to the
	 * caller.
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Extracts every entry under location and refuses any entry whose real path falls outside it.
	 * It then deletes the zip and, once isFirstSet is false, applies data.json from the files
	 * directory through putData. Every failure, the refusal included, is rethrown as an
	 * IOException that wraps the original, and the zip is then kept.
	 */
	public void unzip(String zipFile, String location) throws IOException {
		int size;
		byte[] buffer = new byte[1024];

		try {

			// A trailing slash lets entry names be joined directly: "/x/files" with entry "a.png"
			// gives "/x/files/a.png".
			if (!location.endsWith("/")) {
				location += "/";
			}

			File f = new File(location);
			if (!f.isDirectory())
				f.mkdirs();
			// The canonical form resolves ".." and links, so the prefix check below compares real
			// paths.
			String canonicalLocation = f.getCanonicalPath() + File.separator;

			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), 1024));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();
                    File unzipFile = new File(path);
                    String canonicalPath = unzipFile.getCanonicalPath();
                    // With the target /x/files/, an entry "../y.json" resolves to /x/y.json and is
                    // refused; an entry that resolves to the target itself passes the second test.
                    if (!canonicalPath.startsWith(canonicalLocation)
                            && !(canonicalPath + File.separator).equals(canonicalLocation)) {
                        throw new IOException("Zip entry outside target directory: " + ze.getName());
                    }

                    // Directory entries only create the directory; files inside them arrive as
                    // separate entries.
                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory())
                            unzipFile.mkdirs();
                    } else {

                        // check for and create parent directories if they don't exist
                        File parentDir = unzipFile.getParentFile();
                        // The parent is created here because a file entry can arrive before any
                        // entry for its directory.
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }

                        // unzip the file
                        FileOutputStream out = new FileOutputStream(unzipFile, false);
                        BufferedOutputStream fout = new BufferedOutputStream(out, 1024);
                        try {
                            while ((size = zin.read(buffer, 0, 1024)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            // The entry is closed before the next getNextEntry call moves on.
                            zin.closeEntry();
                        } finally {
                            // Flushed and closed in finally, so the output file is released even
                            // when a read fails.
                            fout.flush();
                            fout.close();
                        }
                    }
                }
            } finally {
                zin.close();
            }
            // the archive is removed and the extracted data applied only after a complete unzip
            File file = new File(zipFile);
            file.delete();
            if(!SharedPrefUtil.getBooleanPreference(this,"isFirstSet",true)){
                // data.json is read and parsed once for this log line and again for putData.
                Log.e("asdf","260 put Data  "+loadJSONFromFiles().toString().length());
                putData(loadJSONFromFiles());
            }
		} catch (Exception e) {
			Log.e("", "Unzip exception", e);
			// Wrapping keeps the original cause while the method still throws only IOException.
			throw new IOException(e);
		}
	}

	/**
	 * Dismisses whichever dialog is still showing so that neither outlives the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDlg.isShowing()) {
			mDlg.dismiss();
		}
		if (dataDialog.isShowing()) {
			dataDialog.dismiss();
		}
	}

	/**
	 * Posts the guest sign-up form on a background thread, then, on the UI thread, stores the new
	 * account and starts the sync. isSession is false unless it is set from outside, so each
	 * request uses a new DefaultHttpClient.
	 */
	class InitUserTask extends AsyncTask<String , String , JSONObject> {
		String url;
		ArrayList<NameValuePair> param;
		HttpClient session;
        boolean isSession = false;
		public InitUserTask(String url, ArrayList<NameValuePair> param) {
			this.url = url;
			this.param = param;
		}

		protected JSONObject doInBackground(String... params) {
			return executeClient(url, param);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if (result != null) initUser(result, IntroActivity.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			common.userInfo = dbAdapter.getUserInfo();
			initDataTask();
			super.onPostExecute(result);
		}

		/**
		 * Sends param as a UTF-8 form body and returns the response's data object; any protocol,
		 * I/O or JSON failure is logged and yields null.
		 */
		public JSONObject executeClient(String url, ArrayList<NameValuePair> param ) {
			JSONObject data = null;
			
			HttpPost httpPost = new HttpPost(url);
		    HttpClient httpClient;
		    
		    if (!isSession){
		    	httpClient = new DefaultHttpClient();
		    }else{
		    	httpClient = session;
		    }

		    try {
		        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param,"UTF-8");
		        httpPost.setEntity(entity);

		        HttpResponse httpResponse = httpClient.execute(httpPost);
		        HttpEntity httpEntity = httpResponse.getEntity();

		        InputStream instream = httpEntity.getContent();
		        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(instream));
		        StringBuilder stringBuilder = new StringBuilder();
		        
		        String bufferedStrChunk = null;
		        try {
		            // readLine drops the line breaks, so the body is joined line by line before it
		            // is parsed.
		            while((bufferedStrChunk = bufferedReader.readLine()) != null){
		              stringBuilder.append(bufferedStrChunk);
		            }
		            
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        finally {
		            instream.close( );
		        }
		        data = new JSONObject(stringBuilder.toString()).getJSONObject("data");
		    } catch (ClientProtocolException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
            return data;
		}

		/**
		 * Writes the new account into userProperties: the server's user id and token,
		 * master_user_id 1, joinway 0, sync_id reset to "0", and a device label such as "ACME d1
		 * (Android 5.1)" built from the manufacturer, device and release.
		 */
		public void initUser(JSONObject data, Context context) throws JSONException {
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("value", data.getString("user_id"));
			dbAdapter.updateSQL("userProperties", properties, "key = 'mysql_user_id'");

			properties = new HashMap<String, String>();
			properties.put("value", "1");
			dbAdapter.updateSQL("userProperties", properties, "key = 'master_user_id'");

			properties = new HashMap<String, String>();
			properties.put("value", "0");
			dbAdapter.updateSQL("userProperties", properties, "key = 'joinway'");

			properties = new HashMap<String, String>();
			properties.put("value", "0");
			dbAdapter.updateSQL("userProperties", properties, "key = 'sync_id'");

			properties = new HashMap<String, String>();
			properties.put("value", data.getString("access_token"));
			dbAdapter.updateSQL("userProperties", properties, "key = 'accessToken'");

			properties = new HashMap<String, String>();
			properties.put("value", Build.MANUFACTURER.toString().toUpperCase()+" "+Build.DEVICE.toString()+" (Android "+Build.VERSION.RELEASE+")");
			dbAdapter.updateSQL("userProperties", properties, "key = 'device_information'");
   	    }
	}

	/**
	 * Posts the sync form, then, on the UI thread, stores the returned sync_id and decides whether
	 * a data zip must be downloaded.
	 */
	class SyncTask extends AsyncTask<String , String , JSONObject> {
		String url;
		ArrayList<NameValuePair> param;
		public SyncTask(String url, ArrayList<NameValuePair> param) {
			this.url = url;
			this.param = param;
		}
		
		protected JSONObject doInBackground(String... params) {			
			return executeClient(url, param);
		}
		
		/**
		 * Same request and parsing as InitUserTask.executeClient, but always with a new client;
		 * failures return null.
		 */
		public JSONObject executeClient(String url, ArrayList<NameValuePair> param ) {
			
			JSONObject data = null;
			
			HttpPost httpPost = new HttpPost(url);
			HttpClient httpClient = new DefaultHttpClient();

		    try {
		        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param,"UTF-8");
		        httpPost.setEntity(entity);

		        HttpResponse httpResponse = httpClient.execute(httpPost);
		        HttpEntity httpEntity = httpResponse.getEntity();

		        InputStream instream = httpEntity.getContent();
		        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(instream));
		        StringBuilder stringBuilder = new StringBuilder();

		        String bufferedStrChunk = null;
		        try {
		            while((bufferedStrChunk = bufferedReader.readLine()) != null){
		              stringBuilder.append(bufferedStrChunk);
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        finally {
		            instream.close( );
		        }
		        data = new JSONObject(stringBuilder.toString()).getJSONObject("data");

		    } catch (ClientProtocolException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			HashMap<String, String> fields2Update = new HashMap<String, String>();
			try {
                if(result == null) throw new JSONException("no sync data");
                // getString throws when sync_id is missing, so that case also lands in the catch.
                if(result.getString("sync_id") != null) fields2Update.put("value",""+result.getString("sync_id"));
                else fields2Update.put("value","0");
				dbAdapter.updateSQL("userProperties", fields2Update, "key='sync_id'");
                Log.e("id",fields2Update.get("value"));
                // With zip true the full data zip is downloaded; once isFirstSet is false, unzip,
                // putData and finishThread then close the activity.
                if(result.getBoolean("zip")) doThreadFileDownload(0);
                else if(!SharedPrefUtil.getBooleanPreference(IntroActivity.this,"isFirstSet",true)) finish();
			} catch (JSONException e) {
				e.printStackTrace();
				if(!SharedPrefUtil.getBooleanPreference(IntroActivity.this,"isFirstSet",true)) finish();
			}
		}
	}
}
