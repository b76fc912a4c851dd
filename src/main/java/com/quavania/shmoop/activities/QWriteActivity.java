/*
 * Collects a title, a question and an optional gallery picture, then posts them with the access
 * token and content id from the launching intent. Picking a picture goes through onActivityResult,
 * which stores the file path that write later attaches. The loopj handler delivers the reply on
 * the main thread, where success finishes the activity and everything else raises an alert.
 * Background music follows pause and resume as in the other screens.
 */
package com.quavania.shmoop.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavania.shmoop.R;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Writes a question on one content item (extras content_id as a String, access_token): a title, the
 * question and an optional picture, posted as multipart/form-data. On success it returns RESULT_OK
 * so the question lists reload; otherwise a dialog shows the server's errorMessage.
 */
public class QWriteActivity extends ActionBarActivity {
    /**
     * Request code that lets onActivityResult tell the gallery pick apart from other results.
     */
    private static final int SELECT_PICTURE = 1;

    EditText txtQuestionTitle;
    EditText txtQuestionText;
    ImageView imgPicture;
    /**
     * Stays null until a picture is picked, and write then sends no picture part.
     */
    String picturePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qwrite);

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

        txtQuestionTitle = (EditText) findViewById(R.id.txtQuestionTitle);
        txtQuestionText = (EditText) findViewById(R.id.txtQuestionText);
        imgPicture = (ImageView) findViewById(R.id.imgPicture);
        imgPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker over external images; the chosen item comes back as a content
                // URI.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PICTURE);
            }
        });
        findViewById(R.id.btnWrite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled pick or another request code leaves any earlier picture in place.
        if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Asks the provider for the DATA column to get a file path, which write needs for a
            // File part.
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            // The query may return null; then the pick is ignored.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    // Decodes the whole file at full size for the preview.
                    imgPicture.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                }
                cursor.close();
            }
        }
    }

    void write() {
        RequestParams params = new RequestParams();
        // Forces multipart even when no file is attached, so the server always gets the same
        // encoding.
        params.setForceMultipartEntityContentType(true);
        params.put("access_token", getIntent().getStringExtra("access_token"));
        params.put("content_id", getIntent().getStringExtra("content_id"));
        params.put("title", txtQuestionTitle.getText().toString());
        params.put("question", txtQuestionText.getText().toString());
        // Without a picked picture only the four text fields are sent.
        if (picturePath != null) {
            try {
                params.put("picture", new File(picturePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        new AsyncHttpClient().post("https://api.example/qna/addQuestion", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject response = new JSONObject(new String(responseBody, "utf-8"));
                    // Only errorCode "0" counts as success, even on an HTTP 2xx reply.
                    if (response.getString("errorCode").equals("0")) {
                        // Lets the caller that started this for a result reload its question list.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showError(response.getString("errorMessage"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError(getString(R.string.connection_txt));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors and non-2xx statuses both end here with the same text.
                showError(getString(R.string.connection_txt));
            }
        });
    }

    void showError(String message) {
        new AlertDialog.Builder(this, R.style.Theme_AlertDialog)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), null)
                .show();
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
