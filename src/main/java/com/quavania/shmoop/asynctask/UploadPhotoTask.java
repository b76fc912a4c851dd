package com.quavania.shmoop.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;

/**
 * Uploads the picture at picturePath as multipart/form-data (file part "picture") and returns the
 * reply body, e.g. {"filename":"/uploads/1.jpg"} or {"response":"error message"}. Returns
 * {"response":"upload failed"} when the file is missing or the upload fails, never null. Arguments
 * passed to execute are ignored.
 */
public class UploadPhotoTask extends AsyncTask<String, String, String> {
    private static final String TAG = UploadPhotoTask.class.getSimpleName();
    private static final String UPLOAD_URL = "https://api.example/user/uploadPhoto";
    private static final String FAILED = "{\"response\":\"upload failed\"}";
    String picturePath;

    public UploadPhotoTask(String picturePath) {
        this.picturePath = picturePath;
    }

    @Override
    protected String doInBackground(String... params) {
        final StringBuilder result = new StringBuilder();
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("picture", new File(picturePath));
        } catch (FileNotFoundException e) {
            Log.d(TAG, "no file: " + picturePath);
            return FAILED;
        }

        // SyncHttpClient runs the request and the callbacks on this thread.
        new SyncHttpClient().post(UPLOAD_URL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null) return;
                try {
                    result.append(new String(responseBody, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(TAG, "upload failed: " + statusCode);
            }
        });
        return result.length() > 0 ? result.toString() : FAILED;
    }
}
