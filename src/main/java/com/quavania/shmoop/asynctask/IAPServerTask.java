package com.quavania.shmoop.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quavania.shmoop.models.JSValidatePurchase;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends a purchase to the server for validation: POSTs the pairs form-encoded as UTF-8 to url and
 * maps the JSON reply onto JSValidatePurchase. The result is null when the request or the parsing
 * fails. Arguments passed to execute are ignored.
 */
public class IAPServerTask extends AsyncTask<String, String, JSValidatePurchase> {
    private static final String TAG = IAPServerTask.class.getSimpleName();
    String url;
    ArrayList<NameValuePair> param;

    public IAPServerTask(String url, ArrayList<NameValuePair> param) {
        this.url = url;
        this.param = param;
    }

    @Override
    protected JSValidatePurchase doInBackground(String... params) {
        HttpPost post = new HttpPost(url);
        HttpClient client = new DefaultHttpClient();
        try {
            post.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
            HttpResponse response = client.execute(post);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            Log.d(TAG, "validatePurchase: " + body);
            return new Gson().fromJson(body, JSValidatePurchase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
