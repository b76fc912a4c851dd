/*
 * Posts the email entered by the user to the forgot-password endpoint and puts the outcome in
 * txtResult. The outcome is the new password on success, the server's message on a nonzero
 * errorCode, or a generic connection text on any exception. The request runs in a PostSyncTask,
 * but send waits for its result on the calling thread. Background music is paused and resumed with
 * the activity as elsewhere.
 */
package com.quavania.shmoop.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavania.shmoop.R;
import com.quavania.shmoop.asynctask.PostSyncTask;
import com.quavania.shmoop.models.common.ForgetPassword;
import com.quavania.shmoop.util.ApiUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Asks for the account's email and shows the new password the server sets, or its error message,
 * in txtResult.
 */
public class ForgotPasswordActivity extends ActionBarActivity {

    EditText txtEmail;
    TextView txtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());
        findViewById(R.id.imgMenuDrawer).setVisibility(View.GONE);

        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtResult = (TextView) findViewById(R.id.txtResult);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    void send() {
        // Returns without posting and leaves txtResult unchanged when no network is reported.
        if (!ApiUtil.isNetworkAvailable(this, false)) {
            return;
        }
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Trimmed so stray spaces around the address are not sent.
        nameValuePairs.add(new BasicNameValuePair("email", txtEmail.getText().toString().trim()));
        try {
            // get() blocks until the post finishes and returns the response body.
            String json = new PostSyncTask("http://api.example/user/forgotPassword", nameValuePairs).execute().get();
            JSONObject jsonObject = new JSONObject(json);
            // The string "0" marks success; any other code shows errorMessage instead.
            if (jsonObject.getString("errorCode").equals("0")) {
                // Only the data object is handed to Gson, mapped onto ForgetPassword.
                ForgetPassword reply = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), ForgetPassword.class);
                // The new password is filled into the forgot_new_password format string.
                txtResult.setText(getString(R.string.forgot_new_password, reply.new_password));
            } else {
                txtResult.setText(jsonObject.getString("errorMessage"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            txtResult.setText(getString(R.string.connection_txt));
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
    }
}
