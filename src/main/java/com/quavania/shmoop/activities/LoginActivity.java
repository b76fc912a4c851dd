/*
 * Login screen with two ways in: username and password posted from login(), or Facebook, whose SDK
 * callback fetches the user's profile with a Graph me-request and posts it to a separate endpoint.
 * Both paths reload the stored user info through the DBAdapter held by the Common application
 * object and wait for PostSyncTask's reply. On errorCode "0" they copy each non-empty
 * UserProperties field into the userProperties table, keyed by field name, and relaunch the app
 * through doRestart. The Facebook callback only fires because onActivityResult forwards results to
 * callbackManager. onPause and onResume stop and resume Common's background music.
 */
package com.quavania.shmoop.activities;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.PostSyncTask;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.user.UserProperties;
import com.quavania.shmoop.util.ApiUtil;
import com.quavania.shmoop.util.SharedPrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity {

    /**
     * These fields are filled by LoginActivity$$ViewBinder when onCreate calls ButterKnife.bind,
     * and must not be touched before that call.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
    @Bind(R.id.imgMenuDrawer) ImageView imgMenuDrawer;
    @Bind(R.id.btnLogin) TextView btnLogin;
    @Bind(R.id.btnFBLogin) TextView btnFBLogin;
    @Bind(R.id.txtForgotPassword) TextView txtForgotPassword;
    @Bind(R.id.txtSignup) TextView txtSignup;
    @Bind(R.id.txtUsername) EditText txtUsername;
    @Bind(R.id.txtPassword) EditText txtPassword;

    private final String TAG = getClass().getName();
    /**
     * Overwritten from the two text fields on each login() call.
     */
    private String userName = "";
    private String password = "";

    /**
     * Unused: the Facebook path and login() each build their own local list with the same name.
     */
    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    /**
     * Endpoint used by login(). The Facebook path posts to its own endpoint.
     */
    String url = "https://api.example/user/login";

    /**
     * Application object cast in onCreate. It holds userInfo, the database adapter and the
     * background music.
     */
    private Common common;
    private DBAdapter dbAdapter;
    /**
     * Success dialog from the Facebook path. onDestroy and doRestart dismiss it if it is still
     * showing.
     */
    MaterialDialog alertDlg;

    /**
     * Created in onCreate. The Facebook result only reaches the registered callback through this
     * manager.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come after setContentView, because it looks views up in the inflated
        // layout; every bound field used below depends on it.
        ButterKnife.bind(this);

        // The application class must be Common, or this cast throws ClassCastException.
        common = (Common) getApplicationContext();
        dbAdapter = common.getDBInstatnce();

        setSupportActionBar(toolbar);
        // The back arrow closes this screen; the drawer icon is hidden a few lines below.
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarTitle.setText(getTitle());
        imgMenuDrawer.setVisibility(View.GONE);

        txtPassword.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Returning false lets the key event continue to the EditText as well. Enter's key
                // up comes here too; only its key down logs in.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    login();
                }
                return false;
            }
        });

        // The SDK is initialized before the CallbackManager is created and the LoginManager
        // callback is registered against it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Uses the token from the login result to ask Graph for the user's own profile.
                // The reply arrives later in onCompleted, after executeAsync below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        // optString returns an empty string for a missing key, so a profile
                        // without email or locale still goes ahead with empty values.
                        String email = object.optString("email");
                        String facebookId = object.optString("id");
                        String username = object.optString("name");
                        // First name "A" and last name "B" give "A B"; when both are missing the
                        // result is a single space.
                        String name = object.optString("first_name")+" "+object.optString("last_name");
                        String locale = object.optString("locale");
                        String location = object.optString("location");
                        String locationName = "";
                        // location comes back as a nested object's text, and only its name is
                        // kept. When it is absent, parsing the empty string throws and
                        // locationName stays empty.
                        try{
                            JSONObject locationJson = new JSONObject(location);
                            locationName = locationJson.getString("name");
                        }catch(JSONException e){

                        }

                        // Reloaded so the request carries the access token stored right now.
                        common.userInfo = dbAdapter.getUserInfo();
                        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("access_token", common.userInfo.accessToken));
                        nameValuePairs.add(new BasicNameValuePair("username", username));
                        nameValuePairs.add(new BasicNameValuePair("name", name));
                        nameValuePairs.add(new BasicNameValuePair("email", email));
                        nameValuePairs.add(new BasicNameValuePair("password", "NO_PASSWORD"));
                        nameValuePairs.add(new BasicNameValuePair("join_way", "2"));
                        nameValuePairs.add(new BasicNameValuePair("social_user_id", facebookId));
                        nameValuePairs.add(new BasicNameValuePair("location", locationName));
                        nameValuePairs.add(new BasicNameValuePair("country_code", locale));
                        nameValuePairs.add(new BasicNameValuePair("country", locale));
                        // The picture address is built from the Facebook id, not taken from the
                        // Graph reply.
                        nameValuePairs.add(new BasicNameValuePair("profile_picture", "https://graph.facebook.com/" + facebookId + "/picture?type=small"));
                        nameValuePairs.add(new BasicNameValuePair("school", ""));
                        // Stored replace_sync_id preference, 0 when it was never set, sent as a
                        // decimal string. login() sends userInfo.sync_id instead.
                        nameValuePairs.add(new BasicNameValuePair("replace_sync_id", SharedPrefUtil.getIntegerPreference(LoginActivity.this, "replace_sync_id", 0) + ""));

                        try{
                            String url = "https://api.example/user/facebook";
                            // execute().get() waits for the background post to finish and returns
                            // the reply body as a string.
                            String json = new PostSyncTask(url,nameValuePairs).execute().get();
                            Log.e("asdf",json);
                            // Rewrites the reply before parsing: an empty data array becomes an
                            // empty string, and every :null becomes :"". For example {"data":[]}
                            // turns into {"data":""}, so getString and Gson see empty text instead
                            // of null.
                            json = json.replace("\"data\":[]", "\"data\":\"\"").replace(":null", ":\"\"");
                            Log.v("@json",json);
                            // An empty reply skips all handling and leaves the screen as it is.
                            if(!json.trim().isEmpty()) {
                                JSONObject jsonObject = new JSONObject(json);
                                // errorCode "0" means success; any other code shows the server's
                                // errorMessage. A missing errorCode throws and ends up in the
                                // catch below.
                                if(jsonObject.getString("errorCode").equals("0")){

                                    // The token comes from data.access_token and the profile
                                    // fields from data.user. The token is written after the field
                                    // loop, so it is the value left in the accessToken row.
                                    HashMap<String, String> accessTokenValue = new HashMap<>();
                                    accessTokenValue.put("value", jsonObject.getJSONObject("data").getString("access_token"));

                                    final UserProperties userProperties = new Gson().fromJson(jsonObject.getJSONObject("data").get("user").toString(), new TypeToken<UserProperties>() {
                                    }.getType());

                                    // Reflection copies each declared field of UserProperties into
                                    // the row whose key equals the field name. Null or empty
                                    // values are skipped, so they don't overwrite what is already
                                    // stored.
                                    for(final Field f : userProperties.getClass().getDeclaredFields()) {
                                        // Needed to read fields that are not public.
                                        f.setAccessible(true);
                                        if(!f.getName().equals("serialVersionUID")
                                                && (f.get(userProperties) != null && !f.get(userProperties).toString().isEmpty())) {
                                            HashMap<String, String> properties = new HashMap<String, String>();
                                            properties.put("value", f.get(userProperties).toString());

                                            dbAdapter.updateSQL("userProperties", properties, "key = '" + f.getName() + "'");
                                        }
                                    }

                                    dbAdapter.updateSQL("userProperties", accessTokenValue, "key = 'accessToken'");

                                    // Closing this dialog in any way, OK included, fires the
                                    // dismiss listener, which relaunches the app.
                                    alertDlg = new MaterialDialog.Builder(LoginActivity.this)
                                            .title(getString(R.string.fb_res))
                                            .content(getString(R.string.fb_txt))
                                            .positiveText(getString(R.string.ok))
                                            .callback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {
                                                    super.onPositive(dialog);
                                                }
                                            })
                                            .dismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    doRestart(LoginActivity.this);
                                                }
                                            })
                                            .build();
                                    alertDlg.show();

                                }else{
                                    // The OK button only closes the dialog, leaving the user on
                                    // this screen to try again.
                                    alertDialog = new AlertDialog.Builder(LoginActivity.this, R.style.Theme_AlertDialog);
                                    alertDialog.setTitle(getString(R.string.login_err));
                                    alertDialog.setMessage(jsonObject.getString("errorMessage"));
                                    alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        }catch(Exception e){
                            // Network, JSON and reflection failures all end here, and the user
                            // sees no message.
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Fields asked of Graph. Email and location also depend on the permissions
                // requested in fbLogin.
                parameters.putString("fields", "id, name, link, email, first_name, last_name, location, locale");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error both leave the screen unchanged.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });
    }

    /**
     * Runs from the login button through the binder, and from Enter on the password field. On
     * success it stores the returned profile and relaunches the app; otherwise it shows a generic
     * error.
     */
    @OnClick(R.id.btnLogin)
    void login() {

        userName = txtUsername.getText().toString();
        password = txtPassword.getText().toString();

        // Usernames outside 3..20 characters are ignored silently
        if(userName.length() < 3 || userName.length() > 20){
            return;
        }
        // Clears any error mark on the username once the length check passes. The password is not
        // checked, so an empty one is still sent.
        txtUsername.setError(null);
        // Returns before any request when ApiUtil reports no network.
        if(!ApiUtil.isNetworkAvailable(LoginActivity.this, false)){
            return;
        }
        // Reloaded from the database so the sync id and token sent are the latest stored values.
        common.userInfo = dbAdapter.getUserInfo();

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("username",userName));
        nameValuePairs.add(new BasicNameValuePair("password",password));
        nameValuePairs.add(new BasicNameValuePair("replace_sync_id",common.userInfo.sync_id));
        nameValuePairs.add(new BasicNameValuePair("access_token",common.userInfo.accessToken));

        try{
            String json = new PostSyncTask(url,nameValuePairs).execute().get();
            // Same rewrite as the Facebook path, and it also renames every access_token key to
            // accessToken, the key the Facebook path writes its token under.
            json = json.replace("\"data\":[]", "\"data\":\"\"").replace(":null", ":\"\"").replace("access_token","accessToken");
            Log.v("@json",json);

            if(!json.trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject(json);
                if(jsonObject.getString("errorCode").equals("0")){

                    // Here the whole data object is parsed, while the Facebook path reads
                    // data.user.
                    final UserProperties userProperties = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<UserProperties>() {
                    }.getType());

                    // The reply's sync_id is replaced with the stored one, so the loop writes the
                    // local value back rather than the server's.
                    userProperties.sync_id = common.userInfo.sync_id;

                    Log.e("asdfg",common.userInfo.sync_id+"반복 전");

                    for(final Field f : userProperties.getClass().getDeclaredFields()) {
                        f.setAccessible(true);
                        if(!f.getName().equals("serialVersionUID") && (f.get(userProperties) != null && !f.get(userProperties).toString().isEmpty())) {
                            HashMap<String, String> properties = new HashMap<String, String>();
                            properties.put("value", f.get(userProperties).toString());

                            dbAdapter.updateSQL("userProperties", properties, "key = '" + f.getName() + "'");
                        }
                    }

                    Log.e("asdfg",dbAdapter.getUserInfo().sync_id+"반복 후");

                    // The return keeps the failure dialog below for a non-zero errorCode only.
                    doRestart(LoginActivity.this);
                    return;

                }else{
                    // Unlike the Facebook path, this shows a fixed string resource, not the
                    // server's errorMessage.
                    alertDialog = new AlertDialog.Builder(LoginActivity.this, R.style.Theme_AlertDialog);
                    alertDialog.setTitle(getString(R.string.login_err));
                    alertDialog.setMessage(getString(R.string.login_txt));
                    alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }
        }catch(Exception e){
            // As in the Facebook path, any failure ends here without telling the user.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnFBLogin)
    void fbLogin() {
        // The result comes back through onActivityResult into callbackManager, which calls the
        // callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("public_profile", "email", "user_location"));
    }

    @OnClick(R.id.txtForgotPassword)
    void forgotPassword() {
        // Opens the screen on top of this one; this activity stays in the back stack.
        startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
    }

    @OnClick(R.id.txtSignup)
    void signUp() {
        startActivity(new Intent(LoginActivity.this, SignupActivity.class));
    }

    /**
     * Shared by both failure paths, each of which builds a new one before showing it.
     */
    AlertDialog.Builder alertDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this call the Facebook login flow never reaches the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a showing dialog doesn't outlive the activity's
        // window.
        if(alertDlg != null && alertDlg.isShowing()){
            alertDlg.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Relaunches the app's launch activity with CLEAR_TOP, which brings an existing instance of it
     * forward and finishes the activities above it. Before starting it, the afterLogin preference
     * is set to true so the launched screen can tell a login just happened.
     */
    public void doRestart(Context c) {
        if(alertDlg != null && alertDlg.isShowing()){
            alertDlg.dismiss();
        }
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SharedPrefUtil.setBooleanPreference(this, "afterLogin", true);
        startActivity(i);
    }

    @Override
    protected void onPause() {
        // On API 19, and from API 21 on, where getRunningTasks returns only this app's own tasks,
        // music always stops on pause (the next screen's onResume starts it again). Before that it
        // stops only when the top task activity belongs to another package, so it keeps playing
        // while moving between this app's screens.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Common common = (Common) getApplicationContext();
            common.stopBGM();
        } else {
            Context context = getApplicationContext();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested; an empty list leaves the music playing.
            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    Common common = (Common) getApplicationContext();
                    common.stopBGM();
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Common common = (Common) getApplicationContext();
        // Music resumes whenever this screen comes to the front, undoing a stop made in onPause.
        common.resumeBGM();
        super.onResume();
    }
}
